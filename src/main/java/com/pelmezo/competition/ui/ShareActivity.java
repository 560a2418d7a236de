/*
 * Lets the user edit a text and share it through the OnekeyShare dialog, then reports success back
 * to the caller. onCreate loads the layout, initView fills the edit box from the "share_content"
 * extra, and initListener wires the two title-bar buttons and at once opens the share dialog with
 * that extra. Tapping the right title text reads the trimmed edit box again and reopens the
 * dialog. The dialog is given handler; its message 0 shows a toast, sets RESULT_OK and closes the
 * activity.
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
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelmezo.competition.R;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.ToastUtil;

/**
 * 分享界面
 */
public class ShareActivity extends BaseActivity{

	private Context context;
	private Button button_left;
	private EditText et_share_content;
	private TextView titletext, text_right;
	private String share_content = "";

	OnekeyShare oks;

	/**
	 * OnekeyShare posts its outcome here on the main thread. Only what == 0 is handled, so any
	 * other code leaves the screen open.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 分享成功
				ToastUtil.showShortToast(context, "恭喜您，分享成功");
				setResult(RESULT_OK);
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
		setContentView(R.layout.activity_share);
		context = this;
		initView();
		initListener();
	}

	@Override
	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("我报名的比赛");
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		text_right = (TextView) findViewById(R.id.text_right);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText("分享");
		et_share_content = (EditText) findViewById(R.id.et_share_content);
		// 获取传过来的分享信息
		share_content = getIntent().getStringExtra("share_content");
		et_share_content.setText(share_content);
		return this;
	}

	@Override
	public Object initListener() {
		button_left.setOnClickListener(this);
		text_right.setOnClickListener(this);
		// The dialog opens as soon as the screen is built, using the extra as received rather than
		// the edit box contents.
		showShare(share_content, null);
		return this;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// This is read before the switch so the share branch sees the current text with whitespace
		// trimmed: "  hi " becomes "hi", and "   " becomes empty and is rejected below.
		share_content = et_share_content.getText().toString().trim();
		switch (v.getId()) {
		case R.id.button_left:
			finish();
			break;
		case R.id.text_right:
			// 分享
			if (share_content.equals("")) {
				ToastUtil.showShortToast(context, "请输入要分享的内容!");
				break;
			}
			// 直接分享
			showShare(share_content, null);
			break;
		}
		// This runs after either branch, even after finish(), so BaseActivity's own click handling
		// still happens.
		super.onClick(v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		int vv = et_share_content.getVisibility();
		Log.e("onResume", "vv----->" + vv);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showShare(String shareText, String shareImgPath) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare(handler);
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
					+ "/ThunderCompetition/pic/"
					+ "app_icon.png";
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
