/*
 * Hosts three tab screens, MatchActivity, EnterInfoActivity and MyMatchActivity, inside one body
 * layout, swapping in the embedded activity's window view when the checked radio button changes.
 * The match screen is shown at start. The back key is taken over entirely: a first press shows a
 * hint, and a second within three seconds finishes every activity held in
 * BaseActivity.activityHolder and ends the process.
 */
package com.pelmezo.competition.activitygroup;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelmezo.competition.R;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.ToastUtil;

/**
 * @className MainActivityGroup.java
 * @description 主页面group
 */

public class MainActivityGroup extends ActivityGroup
{
	private final Context context = this;
	
	private RelativeLayout rl_body;
	private RadioGroup tabItems;
	private Intent toMatchIntent;
	private Intent toEnterInfoIntent;
	private Intent toMyMatchIntent;

	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mainactivitygroup);
		initViews();
		initListener();
	}

	private final void initViews()
	{
		rl_body = (RelativeLayout) findViewById(R.id.rl_body);

		// SINGLE_TOP lets LocalActivityManager keep an embedded activity already started under the
		// same id, rather than recreate it, when its tab is picked again.
		toMatchIntent  = new Intent(this, MatchActivity.class);
		toMatchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		toEnterInfoIntent = new Intent(this, EnterInfoActivity.class);
		toEnterInfoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		toMyMatchIntent = new Intent(this, MyMatchActivity.class);
		toMyMatchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		tabItems = (RadioGroup) findViewById(R.id.tab_items);

		// 默认添加主页面
		rl_body.addView(getLocalActivityManager().startActivity("MatchActivity", toMatchIntent).getDecorView());
	}
	
	public void initListener()
	{
		tabItems.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				// The old tab's view is removed before the new one is added, so the body holds one
				// screen; an unknown id leaves the body empty.
				rl_body.removeAllViews();
				switch (checkedId)
				{

					case R.id.tab_item_match:
						rl_body.addView(getLocalActivityManager()
								.startActivity("MatchActivity", toMatchIntent).getDecorView());
						break;
					case R.id.tab_item_enterinfo:
						rl_body.addView(getLocalActivityManager()
								.startActivity("EnterInfoActivity", toEnterInfoIntent).getDecorView());
						break;
					case R.id.tab_item_mymatch:
						rl_body.addView(getLocalActivityManager()
								.startActivity("MyMatchActivity", toMyMatchIntent).getDecorView());
						break;
					default:
						break;
				}
			}
		});
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back events return true in every case, so key-up and repeated back events are consumed
		// without reaching the embedded activities.
		boolean handle = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// A repeat count of 0 keeps a held-down key from counting as a second press.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
			{
				exitApp();
			}
		}
		else
		{
			handle = super.dispatchKeyEvent(event);
		}
		return handle;

	}

	private void exitApp()
	{
		// exitTime starts at 0, so the first press always falls to the hint. With a hint at 10000
		// ms, a press at 12500 (2500 apart) exits, while one at 14000 (4000 apart) shows the hint
		// again and restarts the window.
		if (System.currentTimeMillis() - exitTime <= 3000)
		{
			finish();
			for (Activity activity : BaseActivity.activityHolder)
			{
				if (activity != null)
				{
					activity.finish();
				}
			}
			BaseActivity.activityHolder.clear();
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		else
		{
			ToastUtil.showShortToast(MainActivityGroup.this, getString(R.string.clickexitapp));
			exitTime = System.currentTimeMillis();
		}

	}
}
