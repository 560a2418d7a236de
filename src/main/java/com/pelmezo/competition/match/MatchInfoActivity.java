/*
 * Shows the details of one contest and lets the user start signing up. initView binds the views,
 * reads the "contest_id" extra and calls getMatchInfo. That method sends "contest/info" with
 * Global.UserID and the contest id on a worker thread and stores the reply in getMatchInfo. The
 * main-thread handler shows any server message and, unless the code is FAILD_DIALOG, calls
 * initData, which parses the reply into newCompetion and fills the views. The apply button opens
 * SubmitApplyActivity with the contest's id and name once newCompetion is set.
 */
package com.pelmezo.competition.match;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.bean.NewCompetion;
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
 * 比赛详情
 *
 */
public class MatchInfoActivity extends BaseActivity {

	private Context context;
	private Button button_left;
	private String contest_id;
	private TextView tv_content;
	private TextView titletext;
	private Button btn_apply;
	private View view_line;
	private LinearLayout ll_match_info;
	private HttpResult getMatchInfo;
	/**
	 * Stays null until initData parses a reply. While it is null, initData hides the info panel
	 * and the apply button does nothing.
	 */
	private NewCompetion newCompetion;
	
	ImageView iv_logo ;
	TextView tv_title;
	TextView tv_keyword;
	RatingBar ratingBar_match;
	TextView tv_applytime;
	TextView tv_examtime;
	/**
	 * Runs on the main thread. Message 0 means a reply arrived and 1 means getHttpData returned
	 * null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// On FAILD_DIALOG, initData is skipped, so the panel keeps its layout visibility
				// and no net_fail toast appears. On SUCCESS_DIALOG the message shows and parsing
				// continues.
				if (getMatchInfo.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context, getMatchInfo.dialog);
					break;
				} else if(getMatchInfo.code == HttpCode.SUCCESS_DIALOG){
					ToastUtil.showShortToast(context, getMatchInfo.dialog);
				}
				initData();
				break;
			case 1:
				ToastUtil.showShortToast(context, R.string.net_fail);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_info);
		context = this;
		initView();
		initListener();
	}

	@Override
	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("竞赛详情");
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_keyword = (TextView) findViewById(R.id.tv_keyword);
		ratingBar_match = (RatingBar) findViewById(R.id.ratingBar_match);
		tv_applytime = (TextView) findViewById(R.id.tv_applytime);
		tv_examtime = (TextView) findViewById(R.id.tv_examtime);
		btn_apply = (Button) findViewById(R.id.btn_apply);
		ll_match_info = (LinearLayout) findViewById(R.id.ll_match_info);
		view_line = findViewById(R.id.view_line);
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		
		contest_id = getIntent().getStringExtra("contest_id");
		getMatchInfo();
		
		return this;
	}

	@Override
	public Object initListener() {
		button_left.setOnClickListener(this);
		btn_apply.setOnClickListener(this);
		return this;
	}

	@Override
	public void initData() {
		// Each field is read with getString, so a missing key throws JSONException, which is
		// caught. newCompetion is already created by then, so it is non-null from that point on.
		if(!StringUtils.isEmpty(getMatchInfo.data)){
			try {
				JSONObject jo = new JSONObject(getMatchInfo.data);
				newCompetion = new NewCompetion();
				newCompetion.contest_id = jo.getString("contest_id");
				newCompetion.contest_name = jo.getString("contest_name");
				newCompetion.start_time = jo.getString("start_time");
				newCompetion.signbegin_time = jo.getString("signbegin_time");
				newCompetion.signend_time = jo.getString("signend_time");
				newCompetion.key_words = jo.getString("key_words");
				newCompetion.address = jo.getString("address");
				newCompetion.star = jo.getString("star");
				newCompetion.isSign = jo.getString("isSign");
				newCompetion.logo = jo.getString("logo");
				newCompetion.content = jo.getString("content");
				 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Null here only when data was empty or the reply was not a JSON object.
		if(newCompetion!=null){
			ll_match_info.setVisibility(View.VISIBLE);
			view_line.setVisibility(View.VISIBLE);
			//下载图片
			if(newCompetion.logo.equals("")){
				iv_logo.setBackgroundResource(R.drawable.match_default);
			}else{
				ImageLoader.getInstance(this).DisplayImage(Global.imgapi+newCompetion.logo, iv_logo);
			}
			
			tv_title.setText(newCompetion.contest_name);
			tv_keyword.setText(newCompetion.key_words);
			// star is integer text, so "4" sets a rating of 4.
			ratingBar_match.setRating(Integer.parseInt(newCompetion.star));
			// The sign-up times are numeric strings read as long and formatted by
			// DateUtils.getDotDate. The start and end dates are joined with "-".
			String applytime = DateUtils.getDotDate(Long.parseLong(newCompetion.signbegin_time))+"-"+DateUtils.getDotDate(Long.parseLong(newCompetion.signend_time));
			tv_applytime.setText(applytime);
			tv_examtime.setText(DateUtils.getDotDate(Long.parseLong(newCompetion.start_time)));
			
			// "0" means not yet signed up, so the apply button is clickable. "1" means signed up,
			// so it gets the have_apply background and clicks are disabled. Any other value leaves
			// the button as the layout set it.
			if(newCompetion.isSign.equals("0")){
				btn_apply.setBackgroundResource(R.drawable.selector_apply_click);
				btn_apply.setClickable(true);
			}else if(newCompetion.isSign.equals("1")){
				btn_apply.setBackgroundResource(R.drawable.have_apply);
				btn_apply.setClickable(false);
			}
			tv_content.setText(newCompetion.content);
		}else{
			// Hides the panel and divider and shows the net_fail toast when nothing was parsed.
			ll_match_info.setVisibility(View.GONE);
			view_line.setVisibility(View.GONE);
			ToastUtil.showShortToast(context, R.string.net_fail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			finish();
			break;
		// Does nothing until the details have loaded.
		case R.id.btn_apply://报名
			if(newCompetion!=null){
				Bundle bu = new Bundle();
				bu.putString("contest_id", newCompetion.contest_id);
				bu.putString("contest_name", newCompetion.contest_name);
				Utils.startActivity(context, SubmitApplyActivity.class, bu);
			}
			break;
		}
		super.onClick(v);
	}

	/**
	 * 获取竞赛详情
	 */
	public void getMatchInfo() {
		// With no network, a dialog is shown and nothing is loaded.
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait, R.string.get_match_info);
			Thread thread = new Thread(new Runnable() {
				public void run() {
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "contest/info");
					args.put("user_id", Global.UserID);
					args.put("contest_id", contest_id);
					// Written on the worker thread before the message is sent, so the handler
					// reads the new reply.
					getMatchInfo = NetAide.getHttpData(args);
					if (getMatchInfo != null) {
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
}
