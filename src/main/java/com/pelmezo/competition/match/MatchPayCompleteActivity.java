/*
 * Shows the amount and delivery address of an order passed in by intent and lets the user pay it
 * through PayService with the ALIPAY or EBANKS channel. initData runs last in onCreate and reads
 * the "total_money", "contest_name", "indent_id" and "express_address" extras. The first three are
 * kept in fields for pay.
 */
package com.pelmezo.competition.match;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import billing.PayService;

import com.pelmezo.competition.R;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.ui.base.BaseActivity;

/**
 * 支付完成
 *
 */
public class MatchPayCompleteActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_total_pay;
	private TextView tv_express_address;
	private Button btn_alipay;
	private Button btn_ebanks;
	private Button btn_pay_finish;
	private Button button_left;
	
	/**
	 * Set by initData from the intent. Each is null if its extra is absent.
	 */
	private String total_money, contest_name, indent_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_pay_complete);
		initView();
		initListener();
		initData();
	}

	@Override
	public Object initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The plain title text is hidden on this screen.
		tv_title.setVisibility(View.GONE);
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		
		tv_total_pay = (TextView) findViewById(R.id.tv_total_pay);
		tv_express_address = (TextView) findViewById(R.id.tv_express_address);
		btn_alipay = (Button) findViewById(R.id.btn_alipay);
		btn_ebanks = (Button) findViewById(R.id.btn_ebanks);
		btn_pay_finish = (Button) findViewById(R.id.btn_pay_finish);
		return this;
	}

	@Override
	public Object initListener() {
		btn_alipay.setOnClickListener(this);
		btn_ebanks.setOnClickListener(this);
		btn_pay_finish.setOnClickListener(this);
		button_left.setOnClickListener(this);
		return null;
	}

	@Override
	public void initData() {
		total_money = getIntent().getStringExtra("total_money");
		contest_name = getIntent().getStringExtra("contest_name");
		indent_id = getIntent().getStringExtra("indent_id");
		tv_total_pay.setText(total_money);
		tv_express_address.setText(getIntent().getStringExtra("express_address"));
	}

	/**
	 * PayService.pay runs on the calling main thread. If it returns true, a success toast shows
	 * and the screen closes. If it returns false, a "not completed" toast shows and the screen
	 * stays open so the user can pick a channel again.
	 */
	private void pay(String channel) {
		if (PayService.pay(this, channel, indent_id, contest_name, total_money)) {
			ToastUtil.showShortToast(this, "支付成功");
			finish();
		} else {
			ToastUtil.showShortToast(this, "支付未完成");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button and the finish button both fall through to finish().
		case R.id.button_left:
		case R.id.btn_pay_finish:
			finish();
			break;
		case R.id.btn_alipay:
			pay(PayService.ALIPAY);
			break;
		case R.id.btn_ebanks:
			pay(PayService.EBANKS);
			break;
		}
		// BaseActivity's onClick runs after every click, including after finish().
		super.onClick(v);
	}

}
