/*
 * Shows an award screen whose header, student, contest, fee and address views are bound in
 * initView. initListener then makes this activity the click listener for the back and submit
 * buttons. Only the back button is handled here, and it closes the screen. Every click is
 * afterwards passed on to the base activity's onClick.
 */
package com.pelmezo.competition.mymatch;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.ui.base.BaseActivity;

public class AdwardsActivity extends BaseActivity {

	private TextView tv_title;
	private Button button_left;
	private TextView tv_match_title, tv_stu_name, tv_match_group, tv_school,
			tv_phone, tv_address;
	private Button btn_submit_pay;
	private TextView tv_total_pay, tv_express_pay;
	private EditText et_express_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adwards);
		initView();
		initListener();
	}

	@Override
	public Object initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The shared title bar's text is hidden and its left button is made visible so that it can
		// act as back.
		tv_title.setVisibility(View.GONE);
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		tv_match_title = (TextView) findViewById(R.id.tv_match_title);
		tv_stu_name = (TextView) findViewById(R.id.tv_stu_name);
		tv_match_group = (TextView) findViewById(R.id.tv_match_group);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		btn_submit_pay = (Button) findViewById(R.id.btn_submit_pay);
		tv_total_pay = (TextView) findViewById(R.id.tv_total_pay);
		tv_express_pay = (TextView) findViewById(R.id.tv_express_pay);
		et_express_address = (EditText) findViewById(R.id.et_express_address);
		// Returns the activity itself because the base-class method is declared to return an
		// Object.
		return this;
	}

	@Override
	public Object initListener() {
		button_left.setOnClickListener(this);
		btn_submit_pay.setOnClickListener(this);
		return this;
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

		default:
			break;
		}
		// This runs after the local switch, so the base class still receives clicks this screen
		// ignores, such as the submit button.
		super.onClick(v);
	}

}
