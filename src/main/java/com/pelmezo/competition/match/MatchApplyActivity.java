/*
 * Sign-up screen that only sets its layout. onCreate never calls the empty initView, initListener
 * or initData, and clicks go only to BaseActivity's onClick.
 */
package com.pelmezo.competition.match;

import android.os.Bundle;
import android.view.View;

import com.pelmezo.competition.R;
import com.pelmezo.competition.ui.base.BaseActivity;

/**
 * 报名
 *
 */
public class MatchApplyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_apply);
	}

	@Override
	public Object initView() {
		return this;
	}

	@Override
	public Object initListener() {
		return null;
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
