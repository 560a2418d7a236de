package com.pelmezo.competition.match;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmezo.competition.R;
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
	 * initData is never called, so the total and address views keep their layout text.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_pay_complete);
		initView();
		initListener();
	}

	@Override
	public Object initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// This screen hides the shared title view.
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
		// These three buttons are registered, but onClick handles only button_left. Their clicks
		// fall through to super.onClick.
		btn_alipay.setOnClickListener(this);
		btn_ebanks.setOnClickListener(this);
		btn_pay_finish.setOnClickListener(this);
		button_left.setOnClickListener(this);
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
		}
		super.onClick(v);
	}

}
