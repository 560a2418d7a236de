/*
 * Startup screen that shows either a three-page intro or a fading splash, then asks the server
 * whether the app may be entered. On each resume the stored first-start flag picks the path. While
 * the flag is set, the intro pager is shown and the start button on its last page clears the flag
 * and calls goHome. Otherwise the splash view fades and goHome runs 500 ms after the animation
 * ends. goHome copies any stored login into Global, then getEnter fetches the answer on a worker
 * thread and posts it to handler, which opens MainActivityGroup unless the server replied with
 * enter "false".
 */
package com.pelmezo.competition.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.pelmezo.competition.R;
import com.pelmezo.competition.activitygroup.MainActivityGroup;
import com.pelmezo.competition.config.BasicSetting;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.NetAide;
import com.pelmezo.competition.utils.StringUtils;
import com.pelmezo.competition.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */

public class SplashActivity extends BaseActivity {

	private final String TAG = "SplashActivity";

	private Context context;
	private ViewPager first_viewpager;
	private Button btn_start;
	/**
	 * mHandler carries only the delayed goHome, so onPause can clear it without touching handler.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Starts true. Only a successful reply whose enter value is exactly "false" clears it.
	 */
	private boolean enter_App = true;

	View view;

	/**
	 * The worker thread in getEnter writes this, and handler reads it after message 0.
	 */
	String enterResult;
	/**
	 * Message 0 means a non-empty reply arrived. A JSON error or a non-success code leaves
	 * enter_App true, so the main screen still opens. If enter is "false", nothing happens and the
	 * splash stays up. Message 1, for an empty reply, opens the main screen anyway.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					JSONObject jo = new JSONObject(enterResult);
					HttpResult joResult = new HttpResult();
					joResult.code = jo.getInt("code");
					joResult.data = jo.getString("data");
					if (joResult.code == HttpCode.SUCCESS) {
						JSONObject jo1 = new JSONObject(joResult.data);
						if (jo1.getString("enter").equals("false")) {
							enter_App = false;
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (enter_App) {
					Utils.startActivity(context, MainActivityGroup.class);
					finish();
				}

				break;
			case 1:
				// 网络异常，获取数据失败
				Utils.startActivity(context, MainActivityGroup.class);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle saveInstanceBundle) {
		super.onCreate(saveInstanceBundle);
		view = View.inflate(this, R.layout.start_activity, null);
		setContentView(view);
		context = this;
		// 启动百度统计
		StatService.setAppChannel(this, "testmarket", true);

	}

	@Override
	protected void onResume() {

		// This runs on every resume, so coming back to this screen restarts the fade or rebuilds
		// the pager.
		if (!BasicSetting.getInstance(this).getFirstStart()) {
			final Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.alpha);
			view.startAnimation(animation);
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// The delay is posted on mHandler so that a pause before it fires cancels
					// goHome.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							goHome();
						}
					}, 500);

				}
			});
		} else {
			initView();
			initListener();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		// A pending goHome is dropped; onResume starts the fade and schedules it again.
		mHandler.removeCallbacksAndMessages(null);
		super.onPause();

	}

	private void goHome() {
		// An empty stored uid leaves Global untouched. Otherwise the stored uid and name mark the
		// session as logged in.
		if (BasicSetting.getInstance(this).getUid().equals("")) {
		} else {
			Global.loginStatus = true;
			Global.UserID = BasicSetting.getInstance(this).getUid();
			// 加载登录名字
			Global.username = BasicSetting.getInstance(this).getName();
		}
		// The server check runs whether or not a user is stored.
		getEnter();
	}

	@Override
	public Object initView() {
		first_viewpager = (ViewPager) findViewById(R.id.first_viewpager);
		btn_start = (Button) findViewById(R.id.btn_start);
		first_viewpager.setAdapter(new ImgAdapter());
		return this;
	}

	@Override
	public Object initListener() {
		btn_start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only the third page (index 2) reacts. Taps while pages 0 or 1 are showing do
				// nothing.
				int id = first_viewpager.getCurrentItem();
				if (id == 2) {
					// 跳转
					BasicSetting.getInstance(SplashActivity.this)
							.storeFirstStart(false);
					goHome();
				}
			}
		});
		return this;
	}
	
	@Override
	public void initData() {
		
	}

	/**
	 * 获取是否允许进入应用
	 */
	public void getEnter() {
		// Without a network a dialog is shown and no message is sent, so the app stays on the
		// splash.
		if (Utils.isNetworkAvailable(context)) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					NetAide.HttpArgs httpArgs = new NetAide.HttpArgs();
					httpArgs.put("r", "site/qifuenter");
					enterResult = NetAide.getJsonByParaUrl(httpArgs,
							Global.addressapi);
					// A reply that StringUtils.isEmpty reports as empty goes out as message 1 and
					// is treated as a network failure.
					if (!StringUtils.isEmpty(enterResult)) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}
	}

	/**
	 * Provides three fixed pages backed by loading01 to loading03. The last index must match the
	 * index-2 check in the start button listener.
	 */
	public class ImgAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(SplashActivity.this);
			switch (position) {

			case 0:
				iv.setBackgroundResource(R.drawable.loading01);
				break;
			case 1:
				iv.setBackgroundResource(R.drawable.loading02);
				break;
			case 2:
				iv.setBackgroundResource(R.drawable.loading03);
				break;

			default:
				break;
			}
			// Each ImageView serves as its own page key, which is why isViewFromObject compares by
			// identity and destroyItem removes the object directly.
			container.addView(iv, 0);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
