/*
 * Abstract base for activities that records every live instance in one static shared list so that
 * all of them can be finished together. Subclasses supply view, data and listener setup, and
 * clicks do nothing unless overridden.
 */
package com.pelmezo.competition.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity implements OnClickListener {
	
	//////////////////////////////////////////全局常量方法放入此处///////////////////////////////
	public static ArrayList<Activity> activityHolder = new ArrayList<Activity>();

	/**
	 * 初始化View
	 */
	public abstract Object initView();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 初始化事件侦听
	 */
	public abstract Object initListener();

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on every create and removed again on destroy.
		activityHolder.add(this);
	}

	@Override
	protected void onDestroy() {
		activityHolder.remove(this);
		super.onDestroy();
	}

	/**
	 * 结束所有存在的Activity
	 */
	public void clearActivity() {
		// Skips null entries, finishes each tracked activity, then empties the list; a later
		// onDestroy removal then finds nothing to remove.
		for (Activity act : activityHolder) {
			if (act != null)
				act.finish();
		}
		activityHolder.clear();
	}
}
