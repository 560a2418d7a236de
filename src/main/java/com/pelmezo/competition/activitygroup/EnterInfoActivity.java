/*
 * Shows a list of upgrade entries loaded from the server and lets the user search them. Every load
 * or search runs on a new background thread that asks NetAide for the upgrade/list or
 * upgrade/search route and posts the result to the handler on the main thread, tagged with a
 * sequence number taken from requests. The handler drops answers whose number is not the latest,
 * shows any dialog text from the server, and calls initUpgrade, which parses the JSON into
 * newUpgrades and rebuilds the list adapter. Tapping an item opens UpgradeInfoActivity with that
 * item.
 */
package com.pelmezo.competition.activitygroup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.pelmezo.competition.R;
import com.pelmezo.competition.adapter.NewUpgradeAdapter;
import com.pelmezo.competition.bean.NewUpgrade;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.ui.UpgradeInfoActivity;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.NetAide;
import com.pelmezo.competition.utils.StringUtils;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.utils.Utils;
import com.pelmezo.competition.view.ScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterInfoActivity extends BaseActivity implements SearchView.OnQueryTextListener
{
	private ScrollListView list_second;
	private LinearLayout ll_loadmore;
	private NewUpgradeAdapter newUpgradeAdapter;
	SearchView searchView;


	private TextView tv_list_title;
	private TextView titletext;


	private Context context;
	private final String TAG = EnterInfoActivity.class.getSimpleName();

	/**
	 * Set by the handler from the answer that a message carries. Each request is numbered, and
	 * only the answer to the latest one is shown, however the answers are ordered.
	 */
	private HttpResult getNewUpgrade = null;
	/**
	 * Count of requests sent; it is changed and read only on the main thread (UI callbacks and the
	 * handler), while worker threads keep their own final copy in seq.
	 */
	private int requests = 0;
	/**
	 * Backs the adapter and is indexed directly by item position in the click listener; cleared
	 * and refilled on each accepted answer.
	 */
	private ArrayList<NewUpgrade> newUpgrades = new ArrayList<NewUpgrade>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enterinfo);
		context = this;
		initView();
		initListener();
		initData();
	}


	@Override
	public Object initView()
	{
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("升学资讯");

		list_second = (ScrollListView) findViewById(R.id.list_second);
		tv_list_title = (TextView) findViewById(R.id.tv_list_title);
		tv_list_title.setText("升学资讯");

		ll_loadmore = (LinearLayout) findViewById(R.id.ll_loadmore);
		ll_loadmore.setVisibility(View.GONE);
		searchView = (SearchView) findViewById(R.id.search_view);
		return this;
	}

	@Override
	public Object initListener()
	{
		ll_loadmore.setOnClickListener(this);
		list_second.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView< ? > parent, View view, int position, long id)
			{
				Bundle bu = new Bundle();
				// position matches newUpgrades because the adapter is built over that same list.
				bu.putSerializable("upgradenew", newUpgrades.get(position));
				Utils.startActivity(context, UpgradeInfoActivity.class, bu);
			}
		});

		searchView.setOnQueryTextListener(this);
		return this;
	}

	@Override
	public void initData()
	{
		getNewUpgrade();
	}

	public void initUpgrade()
	{
		Log.e(TAG, "initUpgrade---->");
		JSONArray jsonArray;
		// Cleared first, so an empty data string leaves an empty list on screen.
		newUpgrades.clear();
		// If a field is missing, getString throws JSONException and parsing stops; entries added
		// before that point stay in the list.
		try
		{
			if (!StringUtils.isEmpty(getNewUpgrade.data))
			{
				jsonArray = new JSONArray(getNewUpgrade.data);
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jo = jsonArray.getJSONObject(i);
					NewUpgrade newUpgrade = new NewUpgrade();
					newUpgrade.time = jo.getString("time");
					newUpgrade.title = jo.getString("title");
					newUpgrade.id = jo.getString("upgrade_id");
					newUpgrade.picture = jo.getString("picture");
					newUpgrades.add(newUpgrade);
				}
			}

		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		newUpgradeAdapter = new NewUpgradeAdapter(this.context, newUpgrades);
		list_second.setAdapter(newUpgradeAdapter);
		newUpgradeAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_loadmore:
				getNewUpgrade();
				break;
			default:
				break;
		}
		super.onClick(v);
	}

	public void getNewUpgrade()
	{
		if (Utils.isNetworkAvailable(context))
		{
			// Incremented on the main thread before the thread starts: if onCreate sends seq 1 and
			// onResume then sends seq 2, only the answer tagged 2 is shown, whichever arrives
			// first.
			final int seq = ++requests;
			Thread thread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "upgrade/list");
					HttpResult result = NetAide.getHttpData(args);
					if (result != null)
					{
						// what 0 carries the result in obj; what 1 means no result; arg1 always
						// carries the sequence number.
						handler.obtainMessage(0, seq, 0, result).sendToTarget();
					}
					else
					{
						handler.obtainMessage(1, seq, 0).sendToTarget();
					}
				}
			});
			thread.start();
		}
		else
		{
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}
	}

	@Override
	public boolean onQueryTextSubmit(final String query)
	{
		// An empty submit reloads the full list instead of searching.
		if (!StringUtils.isEmpty(query))
		{
			final int seq = ++requests;
			Thread thread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "upgrade/search");
					args.put("search_name", query);
					HttpResult result = NetAide.getHttpData(args);
					if (result != null)
					{
						handler.obtainMessage(0, seq, 0, result).sendToTarget();
					}
					else
					{
						handler.obtainMessage(1, seq, 0).sendToTarget();
					}
				}
			});
			thread.start();
		}
		else
		{
			initData();
		}
		// Returning false leaves the SearchView's own submit handling in place.
		return false;
	}

	@Override
	public boolean onQueryTextChange(final String newText)
	{
		if (StringUtils.isEmpty(newText))
		{
			initData();
		}
		else
		{
			// Each change of text sends its own search, so typing "ab" sends two requests and only
			// the one for "ab" is displayed.
			final int seq = ++requests;
			Thread thread = new Thread(new Runnable()
			{

				@Override
				public void run()
				{
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "upgrade/search");
					args.put("search_name", newText);
					HttpResult result = NetAide.getHttpData(args);
					if (result != null)
					{
						handler.obtainMessage(0, seq, 0, result).sendToTarget();
					}
					else
					{
						handler.obtainMessage(1, seq, 0).sendToTarget();
					}
				}
			});
			thread.start();
		}
		return false;
	}


	/**
	 * Created on the main thread, so handleMessage runs there and may touch views and requests.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (msg.arg1 != requests)
			{
				return;// 已有更新的请求，丢弃旧的应答
			}
			getNewUpgrade = (HttpResult) msg.obj;
			switch (msg.what)
			{
				case 0://"获取服务器数据成功"
					// A FAILD_DIALOG answer shows its dialog text and leaves the current list
					// untouched; SUCCESS_DIALOG shows the text and still refreshes the list; any
					// other code refreshes silently.
					if (getNewUpgrade.code == HttpCode.FAILD_DIALOG)
					{
						ToastUtil.showShortToast(context, getNewUpgrade.dialog);
						break;
					}

					if (getNewUpgrade.code == HttpCode.SUCCESS_DIALOG)
					{
						ToastUtil.showShortToast(context, getNewUpgrade.dialog);
					}
					initUpgrade();
					break;
				case 1://"您的网络错误"
					ToastUtil.showShortToast(context, R.string.net_fail);
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onResume() 
	{
		// Reloads on every resume, including right after onCreate, so two requests go out at start
		// and the sequence check keeps only the second.
		initData();
		super.onResume();
		StatService.onResume(this);
		
	}	
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		StatService.onPause(this);
	}
}
