/*
 * Shows one news item fetched from the server and lets the user share its text. initData reads the
 * NewUpgrade passed as "upgradenew", and getUpgradeInfo requests route upgrade/info with its id on
 * a worker thread while a progress dialog is shown. The worker stores the HttpResult in
 * getNewUpgrade and posts to handler. On the main thread, handler checks the result code and calls
 * initUpgradeInfo, which parses the data and fills the title, date, content and picture views. The
 * share button passes the parsed content to OnekeyShare, and its success message closes the
 * screen.
 */
package com.pelmezo.competition.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelmezo.competition.R;
import com.pelmezo.competition.bean.NewUpgrade;
import com.pelmezo.competition.bean.UpgradeInfo;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.DateUtils;
import com.pelmezo.competition.utils.ImageLoader;
import com.pelmezo.competition.utils.NetAide;
import com.pelmezo.competition.utils.StringUtils;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升学资讯详情
 */
public class UpgradeInfoActivity extends BaseActivity {
	private final String TAG = "UpgradeInfo";

	private Context context;
	private TextView titletext, tv_title, tv_time, tv_content, tv_share;
	private Button button_left;
	/**
	 * The worker thread writes this and handler reads it after message 0. It stays null when the
	 * request returned nothing.
	 */
	private HttpResult getNewUpgrade = null;
	/**
	 * Starts empty and is filled only by initUpgradeInfo. onClick shares its content, so a tap
	 * before the data loads hits the empty check.
	 */
	private UpgradeInfo upgradeinfo = new UpgradeInfo();
	private ImageView tv_picture;
	private NewUpgrade newUpgrade;

	/**
	 * Parses getNewUpgrade.data in the order time, title, content, picture. A missing field throws
	 * and the method returns before any view is set. Fields assigned before the failure stay in
	 * upgradeinfo, so if only picture is missing, content is still set and can be shared.
	 */
	public void initUpgradeInfo() {
		Log.e(TAG, "upgradeInfo---->");
		try {
			JSONObject jo = new JSONObject(getNewUpgrade.data);
			upgradeinfo.time = jo.getString("time");
			upgradeinfo.title = jo.getString("title");
			upgradeinfo.content = jo.getString("content");
			upgradeinfo.picture = jo.getString("picture");

		} catch (JSONException e1) {
			e1.printStackTrace();
			return;// 数据不全时不显示
		}
		tv_title.setText(upgradeinfo.title);
		// Long.parseLong needs time to hold only digits, such as "123". This line is outside the
		// try, so a NumberFormatException is not caught here.
		tv_time.setText(DateUtils.getDotDate(Long.parseLong(upgradeinfo.time)));
		tv_content.setText(upgradeinfo.content);
		// The picture value is relative, and Global.imgapi is put in front of it to form the image
		// address.
		ImageLoader.getInstance(context).DisplayImage(
				Global.imgapi + upgradeinfo.picture, tv_picture);
	}

	/**
	 * Only OnekeyShare uses this handler. Message 0 shows a toast and closes the screen without
	 * setting a result code.
	 */
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 分享成功
				ToastUtil.showShortToast(context, "恭喜您，分享成功");
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);
		setContentView(R.layout.activity_notify_info);
		context = this;
		initView();
		initListener();
		// initData runs last because its request ends in initUpgradeInfo, which writes to the
		// views found by initView.
		initData();

	}

	/**
	 * 根据接口获取数据
	 */
	public void getUpgradeInfo() {
		if (Utils.isNetworkAvailable(context)) {
			// The dialog is dismissed from the worker thread after its message is posted, whatever
			// the outcome.
			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.go_register);
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					NetAide.HttpArgs httpArgs = new NetAide.HttpArgs();
					httpArgs.put("r", "upgrade/info");
					httpArgs.put("upgrade_id", newUpgrade.id + "");
					getNewUpgrade = NetAide.getHttpData(httpArgs);

					// A null result goes out as message 1, which only shows a network-failure
					// toast.
					if (getNewUpgrade != null) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
					Utils.dismissDialog();
				}
			});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}

	}

	/**
	 * 处理返回数据
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (getNewUpgrade.code == HttpCode.FAILD_DIALOG) {
					// 只提示，不加载数据
					ToastUtil.showShortToast(context, getNewUpgrade.dialog);
					break;
				} else if (getNewUpgrade.code == HttpCode.SUCCESS_DIALOG) {
					ToastUtil.showShortToast(context, getNewUpgrade.dialog);
				}
				// 加载数据
				initUpgradeInfo();
				break;
			case 1:
				// 网络异常
				ToastUtil.showShortToast(context, R.string.net_fail);
				break;
			}
		}
	};

	@Override
	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("升学资讯详情");
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_share = (TextView) findViewById(R.id.text_right);
		tv_share.setVisibility(View.VISIBLE);
		tv_share.setText("分享");
		tv_picture = (ImageView) findViewById(R.id.tv_picture);
		return this;
	}

	@Override
	public Object initListener() {
		button_left.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		return this;
	}

	@Override
	public void initData() {
		// Must be set before getUpgradeInfo, because the worker thread reads newUpgrade.id.
		newUpgrade = (NewUpgrade) getIntent().getSerializableExtra("upgradenew");
		getUpgradeInfo();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			finish();
			break;
		case R.id.text_right:
			// 分享
			if (StringUtils.isEmpty(upgradeinfo.content)) {
				ToastUtil.showShortToast(context, "请输入要分享的内容!");
				break;
			}
			// 直接分享
			showShare(upgradeinfo.content, null);
			break;
		}
		// This runs after either branch so that BaseActivity's own click handling also happens.
		super.onClick(v);
	}

	/**
	 * The only caller passes null for shareImgPath, so the image is always app_icon.png in the
	 * ThunderCompetition/pic folder on external storage. Success returns through shareHandler, not
	 * handler, so share outcomes and data loading stay apart.
	 */
	private void showShare(String shareText, String shareImgPath) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare(shareHandler);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.app_icon, getString(R.string.app_name));
		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用，否则可以不提供
		oks.setTitle(getString(R.string.share));
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(shareText + "\n\n  来自51竞赛");
		// imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
		if (shareImgPath == null) {
			String imgPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/ThunderCompetition/pic/" + "app_icon.png";
			oks.setImagePath(imgPath);
		} else if (shareImgPath.startsWith("http://")) {
			oks.setImageUrl(shareImgPath);
		} else {
			oks.setImagePath(shareImgPath);
		}
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://sharesdk.cn");
		// site是分享此内容的网站名称，仅在QQ空间使用，否则可以不提供
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用，否则可以不提供
		oks.setSiteUrl("http://sharesdk.cn");
		oks.show(this);
	}

}
