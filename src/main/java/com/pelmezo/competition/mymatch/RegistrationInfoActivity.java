/*
 * Shows the details of one contest registration, picked by the "sign_info_id" intent extra.
 * initData starts a background request; the handler then parses the JSON reply into a
 * RegistrationInfo and fills a title and six label/value rows. Because initData runs before
 * initView, the request starts before the views are found; they are only filled once the handler
 * gets message 0. The "share" text at the top right opens a one-key share built around the contest
 * name, and that share component posts to the same handler, where message 2 shows a success toast.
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
import com.pelmezo.competition.bean.RegistrationInfo;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.DateUtils;
import com.pelmezo.competition.utils.NetAide;
import com.pelmezo.competition.utils.StringUtils;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *报名信息
 *
 */
public class RegistrationInfoActivity extends BaseActivity {
	
	private TextView titletext;
	private Button backButton;
	
	private Context context;
	
	private TextView text_right;

	
	private TextView registration_info_title;


	// 网络请求
	private HttpResult registrationInfoResult;
	/**
	 * Created empty in initData, so the share button and the row filling always have an object to
	 * read even when the reply had no data.
	 */
	private RegistrationInfo registrationInfo;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_registration_info);
		initData();
		initView();
		initListener();
	}
	
	@Override
	public Object initView() {
		titletext = (TextView)findViewById(R.id.titletext);
		titletext.setText("报名信息");
		
		backButton = (Button)findViewById(R.id.button_left);
		backButton.setVisibility(View.VISIBLE);
		
		text_right = (TextView) findViewById(R.id.text_right);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText("分享");
		
		registration_info_title = (TextView) findViewById(R.id.registration_info_title);
		return null;
	}

	/**
	 * Sets the contest name as the heading, then fills the six detail rows.
	 */
	protected void setValuesFromHttp() {
		registration_info_title.setText(registrationInfo.getRegistContestName());
		setValues();
	};
	
	protected void setValues() {
		setLinearDetailsValueById(
				R.id.registration_student_name, 
				"学生姓名", 
				registrationInfo.getRegistStudentName());
		setLinearDetailsValueById(
				R.id.registration_exam_date, 
				"考试时间", 
				registrationInfo.getRegistExamDate());
		setLinearDetailsValueById(
				R.id.registration_exam_place, 
				"考试地点", 
				registrationInfo.getRegistExamPlace());
		setLinearDetailsValueById(
				R.id.registration_exam_group, 
				"参赛组别", 
				registrationInfo.getRegistExamGroup());
		setLinearDetailsValueById(
				R.id.registration_score, 
				"成绩", 
				registrationInfo.getRegistScore());
		setLinearDetailsValueById(
				R.id.registration_rank_info, 
				"获奖信息", 
				registrationInfo.getRegistRankInfo());
	}
	
	/**
	 * Each id names a row container that holds its own name and info TextViews; searching inside
	 * the container lets all six rows reuse the same child ids.
	 */
	protected void setLinearDetailsValueById(
			int id, 
			String detailName, 
			String detailInfo) {
		TextView tvDetailName = 
				(TextView) findViewById(id).findViewById(R.id.linear_details_name);
		TextView tvDetailInfo = 
				(TextView) findViewById(id).findViewById(R.id.linear_details_info);
		tvDetailName.setText(detailName);
		tvDetailInfo.setText(detailInfo);
	}
	
	@Override
	public Object initListener() {
		text_right.setOnClickListener(this);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		return null;
	}

	@Override
	public void initData() {
		registrationInfo = new RegistrationInfo();
		// 报名信息id
		String signInfoId = 
				(String) getIntent().getSerializableExtra("sign_info_id");
		getRegistrationInfo(signInfoId);
	}
	
	/**
	 * Posts message 0 for any non-null reply and 1 when getHttpData returns null; the handler
	 * tells success from failure.
	 */
	protected void getRegistrationInfo(final String signInfoId) {
		if(Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait, R.string.get_match_apply_info);
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "users/contestinfo");
					args.put("signinfo_id", signInfoId);
					registrationInfoResult = NetAide.getHttpData(args);
					if (null != registrationInfoResult) {
						handler.sendEmptyMessage(0);// 成功
					} else {
						handler.sendEmptyMessage(1);// 联网失败
					}
					Utils.dismissDialog(); // 取消加载中提示框
				}
			});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}
	}
	
	protected void initRegistrationInfo() {
		try {
			// Empty data skips parsing, but the views are still filled from the existing object.
			// If a key is missing, JSONException stops at that key: fields set earlier keep their
			// new values, later ones keep the old ones, and the views are still filled.
			if (! StringUtils.isEmpty(registrationInfoResult.data)) {
				JSONObject jo = new JSONObject(registrationInfoResult.data);
	
				registrationInfo.setRegistContestName(jo.getString("contest_name"));
				registrationInfo.setRegistStudentName(jo.getString("cname"));
				// contest_time arrives as a string, is turned into a long and is formatted by
				// DateUtils.getDotDate.
				registrationInfo.setRegistExamDate(DateUtils.getDotDate(Long.valueOf(jo.getString("contest_time"))));
				registrationInfo.setRegistExamGroup(jo.getString("contest_grade"));
				registrationInfo.setRegistExamPlace(jo.getString("contest_place"));
				registrationInfo.setRegistScore(jo.getString("score"));
				registrationInfo.setRegistRankInfo(jo.getString("rank"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setValuesFromHttp();
	}
	
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 成功

				// A failure reply shows its message and stops without filling the views; a
				// success-dialog reply shows its message and is then parsed like a plain success.
				if (registrationInfoResult.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context,
							registrationInfoResult.dialog);
					break;
				}
				if (registrationInfoResult.code == HttpCode.SUCCESS_DIALOG) {
					ToastUtil.showShortToast(context,
							registrationInfoResult.dialog);
				}

				initRegistrationInfo();

				break;

			case 1:// 联网失败
				ToastUtil.showShortToast(context, R.string.net_fail);
				break;
			// Posted through the handler that showShare gives to OnekeyShare.
			case 2:// 分享成功
				ToastUtil.showShortToast(context, "恭喜您，分享成功");
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.text_right:
			// Passing a null image path makes showShare use the fixed icon file under external
			// storage.
			showShare("我报名了" + registrationInfo.getRegistContestName(), null);
			break;
		}
		super.onClick(v);
	}
	
	// 内容分享
	private void showShare(String shareText, String shareImgPath) {
		// The share SDK is initialized on every tap, before the share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare(handler);
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.app_icon,
				getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText(shareText + "\n\n  来自51竞赛");
		if (shareImgPath == null) {
			String path_sd = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String localPath = path_sd + "/ThunderCompetition/pic/";
			String icon_path = "app_icon.png";
			String picPath = localPath + icon_path;
			// imagePath是图片的本地路径
			oks.setImagePath(picPath);
		} else {
			if (shareImgPath.startsWith("http://")) {
				// imageUrl是图片的网络路径
				oks.setImageUrl(shareImgPath);
			} else {
				oks.setImagePath(shareImgPath);
			}
		}
		// url是分享的链接
		oks.setUrl("http://sharesdk.cn");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(this);
	}
}
