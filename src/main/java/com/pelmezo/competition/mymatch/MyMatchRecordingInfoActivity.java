/*
 * Shows one award record passed in the starting Intent under "notify" and lets the user share it.
 * onCreate binds the views, sets listeners and then calls initData. initData reads the
 * Mymatchrecording, formats its time, shows its title and loads its large picture. The title-bar
 * share button passes the record's title to showShare. The share dialog receives this activity's
 * handler, which on message 0 shows a success toast and closes the screen.
 */
package com.pelmezo.competition.mymatch;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelmezo.competition.R;
import com.pelmezo.competition.bean.Mymatchrecording;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.DateUtils;
import com.pelmezo.competition.utils.ImageLoader;
import com.pelmezo.competition.utils.ToastUtil;

/**
 * 获奖记录详情页面
 *
 */
public class MyMatchRecordingInfoActivity extends BaseActivity {

	private Button button_left;
	private Context context;
	private TextView tv_content,
	        tv_share;
	private ImageView tv_picture;
	private TextView tv_time;

	private Mymatchrecording myMatchrecording;
	private TextView titletext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymatch_recording_info);
		context = this;
		initView();
		initListener();
		// initData must come after initView because it writes into the views that initView binds.
		initData();
	}

	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("我的获奖记录");
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_picture = (ImageView) findViewById(R.id.tv_picture);
		tv_share = (TextView) findViewById(R.id.text_right);
		tv_share.setVisibility(View.VISIBLE);
		tv_share.setText("分享");
		return this;
	}

	public Object initListener() {
		button_left.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		return this;
	}

	public void initData() {
		myMatchrecording = (Mymatchrecording) getIntent().getSerializableExtra("notify");
		// The record's time is a string parsed as a long; a null or non-numeric value throws
		// NumberFormatException and aborts onCreate.
		tv_time.setText(DateUtils.getDotDate(Long.parseLong(myMatchrecording.time)));
		tv_content.setText(myMatchrecording.title);
		// The record's picture path is appended directly to Global.imgapi to form the image
		// address.
		ImageLoader.getInstance(context).DisplayImage(Global.imgapi
		        + myMatchrecording.large_picture, tv_picture);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_left:
				finish();
				break;
			case R.id.text_right:
				// Passing null makes showShare fall back to the app icon file for the image.
				showShare(myMatchrecording.title, null);
				break;
		}
		super.onClick(v);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Only message 0 is acted on; other codes sent to this handler are ignored.
				case 0:
					ToastUtil.showShortToast(context, "恭喜您，分享成功");
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 分享
	 *
	 * @param shareText 分享的文字
	 * @param shareImgPath 分享的图片路径或网址，为空时使用应用图标
	 */
	private void showShare(String shareText, String shareImgPath) {

		// The SDK is initialised on every share, before the dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare(handler);
		oks.disableSSOWhenAuthorize();

		oks.setNotification(R.drawable.app_icon, getString(R.string.app_name));
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText(shareText + "\n\n  来自51竞赛");

		if (shareImgPath == null) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()
			        + "/ThunderCompetition/pic/" + "app_icon.png";
			oks.setImagePath(path);
		} else if (shareImgPath.startsWith("http://")) {
			oks.setImageUrl(shareImgPath);
		} else {
			oks.setImagePath(shareImgPath);
		}

		oks.setUrl("http://sharesdk.cn");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");
		oks.show(this);
	}

}
