/*
 * Displays one notification passed as the Serializable "notify" extra: its time, formatted by
 * DateUtils.getDotDate, and its content.
 */
package com.pelmezo.competition.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.bean.NewNotify;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.DateUtils;

public class NotifyInfoActivity extends BaseActivity {
	
	private TextView titletext;
	private Button button_left;
	private TextView tv_title;
	private TextView tv_time;
	private TextView tv_content;
	private NewNotify newNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_info);
		initView();
		initListener();
		// initData must follow initView because it writes into the text views found there.
		initData();
	}

	@Override
	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("通知详情");
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		return this;
	}

	@Override
	public Object initListener() {
		button_left.setOnClickListener(this);
		return this;
	}

	@Override
	public void initData() {
		newNotify = (NewNotify) getIntent().getSerializableExtra("notify");
		// time must be a decimal string that fits a long; Long.parseLong throws
		// NumberFormatException on anything else, and it is not caught here.
		tv_time.setText(DateUtils.getDotDate(Long.parseLong(newNotify.time)));
		tv_content.setText(newNotify.content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			finish();
			break;

		default:
			break;
		}// end switch
		super.onClick(v);
	}

}
