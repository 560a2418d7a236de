/*
 * Shows a screen whose text is a fixed prefix joined to the contest name passed in the launching
 * intent under MY_CONTEST, and lets the user share that text through OnekeyShare. initView builds
 * contentStr once, and a tap on the right title text hands it to showShare. The Handler given to
 * OnekeyShare closes the screen with RESULT_OK after a successful share. The left button just
 * finishes.
 */
package com.pelmezo.competition.mymatch;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelmezo.competition.R;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.ToastUtil;

public class ShareMyContestActivity extends BaseActivity {
	private Context context;
	private Button button_left;
	private TextView text_right;
	private TextView titletext;
	private TextView tvMyContest;
	/**
	 * Built once in initView from the intent extra and reused unchanged as the share text.
	 */
	private String contentStr;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		context = this;
		initView();
		initListener();
	}



	@Override
	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("我报名的比赛");
		text_right = (TextView) findViewById(R.id.text_right);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText("分享");
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		tvMyContest=(TextView) findViewById(R.id.et_share_content);
		// The extra is cast to String, so a missing extra is concatenated as the literal text
		// "null" after the prefix.
		contentStr="我报名了"+(String) getIntent().getSerializableExtra("MY_CONTEST");
		tvMyContest.setText(contentStr);
		return null;
	}

	@Override
	public Object initListener() {
		button_left.setOnClickListener(this);
		text_right.setOnClickListener(this);
		return null;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			finish();
			break;
		case R.id.text_right:
			if (contentStr.equals("")) {
				ToastUtil.showShortToast(context, "请输入要分享的内容!");
				break;
			} else {
				showShare(contentStr, null);
			}
			
			
		    break;
		default:
			break;
		}
		// Runs after the local switch for every click, so the base class also receives each view.
		super.onClick(v);
	}
	
	/**
	 * Receives results from OnekeyShare; only what 0 is handled, showing a toast, returning
	 * RESULT_OK to the caller and finishing; other codes are ignored.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.showShortToast(context, "恭喜您，分享成功");
				setResult(RESULT_OK);
				finish();
				break;

			default:
				break;
			}
			
		}
		
	
	};
	
	private void showShare(String shareText,String shareImgPath) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare(handler);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.app_icon,getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl跳转链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText(shareText+"\n\n  来自51竞赛");
		// 没有指定图片时使用本地的应用图标
		if (shareImgPath == null) {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/ThunderCompetition/pic/"+"app_icon.png";
			oks.setImagePath(path);
		} else {
			if (shareImgPath.startsWith("http://")) {
				oks.setImageUrl(shareImgPath);
			} else
				oks.setImagePath(shareImgPath);

		}
		// url链接
		oks.setUrl("http://sharesdk.cn");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");
		// 启动分享GUI
		oks.show(this);
	}

}
