/*
 * Lists push notifications for Global.UserID page by page. Each request asks "push/list" for page
 * pageNum on a worker thread and passes the HttpResult to the main-thread handler inside the
 * message. The handler stores it in getMoreList and calls addNotify, which appends the page to
 * newNotifies (the list the adapter was built on) and refreshes the view. The load-more row
 * repeats the request, and tapping a row opens NotifyInfoActivity with that notification.
 */
package com.pelmezo.competition.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.adapter.NewNotifyAdapter;
import com.pelmezo.competition.bean.NewNotify;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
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

public class NotifyMoreActivity extends BaseActivity {
	private TextView titletext;
	private Button button_left;
	private Context context;
	private ScrollListView list_second;
	private ArrayList<NewNotify> list = new ArrayList<NewNotify>();
	private NewNotifyAdapter newNotifyAdapter;
	private LinearLayout ll_loadmore;
	private HttpResult getMoreList;
	/**
	 * Zero-based page to request next; it advances only when a full page arrives.
	 */
	private int pageNum = 0;
	/**
	 * Must equal the server's page length, because a page of exactly this size is treated as
	 * complete.
	 */
	private int pageSize = 12;
	/**
	 * All notifications shown, in load order. The adapter shares this list, so positions here
	 * match list rows.
	 */
	private ArrayList<NewNotify> newNotifies = new ArrayList<NewNotify>();
	/**
	 * Items added by the most recent page, kept so that a partial page can be replaced when it is
	 * fetched again.
	 */
	private ArrayList<NewNotify> pageNotifies;

	private final String TAG = "NotifyMoreActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_more);
		context = this;
		initView();
		initListener();
		initData();
	}

	@Override
	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("通知");
		list_second = (ScrollListView) findViewById(R.id.list_second);
		ll_loadmore = (LinearLayout) findViewById(R.id.ll_loadmore);
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		return this;
	}

	@Override
	public Object initListener() {
		ll_loadmore.setOnClickListener(this);
		button_left.setOnClickListener(this);
		list_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bu = new Bundle();
				bu.putSerializable("notify", newNotifies.get(position));
				Utils.startActivity(context, NotifyInfoActivity.class, bu);
			}
		});
		return this;
	}

	@Override
	public void initData() {
		// The adapter keeps a reference to newNotifies, so addNotify only needs to call
		// notifyDataSetChanged.
		newNotifyAdapter = new NewNotifyAdapter(context, newNotifies);
		list_second.setAdapter(newNotifyAdapter);
		getMoreNotify();
	}

	public void addNotify() {
		Log.e(TAG, "getMoreList data----->" + getMoreList.data);
		try {
			if (!StringUtils.isEmpty(getMoreList.data)) {
				
				JSONArray jsonArray = new JSONArray(getMoreList.data);
				// 未满一页时重新请求的是同一页，先移除该页上次加入的通知
				if (pageNotifies != null && pageNotifies.size() < pageSize) {
					// Example: page 1 first returns 5 items, so pageNum stays 1. The next tap
					// fetches page 1 again and gets 7 items, and the 5 old items are removed
					// before the 7 are added, so nothing appears twice.
					newNotifies.removeAll(pageNotifies);
				}
				pageNotifies = new ArrayList<NewNotify>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					NewNotify newNotify = new NewNotify();
					newNotify.time = jo.getString("push_time");
					newNotify.content = jo.getString("content");
					pageNotifies.add(newNotify);
					newNotifies.add(newNotify);
				}
				// Only a full page advances pageNum; for example, 12 items on page 0 make the next
				// request ask for page 1.
				if (jsonArray.length() == pageSize) {
					// 页数加一
					pageNum++;
				}
				if (jsonArray.length()==0) {
					ToastUtil.showShortToast(context, "没有更多通知!");
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Runs even when data was empty or parsing failed.
		newNotifyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_loadmore:
			// 未满一页时会重新请求同一页，该页回来后才替换上次加入的通知
			getMoreNotify();
			break;
		case R.id.button_left:
			finish();
			break;

		default:
			break;
		}// end switch
		super.onClick(v);
	}

	// 获取更多通知
	public void getMoreNotify() {
		// 首先判断网络连接是否有效
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.get_more_notify);// 显示加载框
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// 设置返回参数
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "push/list");
					// pageNum is read when the thread runs, so it reflects the last page the
					// handler processed.
					args.put("page", pageNum + "");
					args.put("user_id", Global.UserID);
					HttpResult result = NetAide.getHttpData(args);

					// 如果返回结果不为空，结果随消息交给handler
					if (result != null) {
						// Passing the result in the message, rather than through a field set by
						// the thread, gives the handler the result of this exact request.
						handler.obtainMessage(0, result).sendToTarget();
					}
					// 如果返回结果为空
					else {
						handler.sendEmptyMessage(1);
					}
					Utils.dismissDialog();// 关闭加载框
				}
			});
			thread.start();
		}
		// 如果无连接则弹出提示框
		else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}

	}

	// 使用系统Handler来发送消息
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 对消息进行分析
			switch (msg.what) {
			case 0:
				getMoreList = (HttpResult) msg.obj;
				// FAILD_DIALOG shows the server text and adds nothing. SUCCESS_DIALOG shows its
				// text and still adds the page.
				if (getMoreList.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context, getMoreList.dialog);
				} else {
					if (getMoreList.code == HttpCode.SUCCESS_DIALOG)
						ToastUtil.showShortToast(context, getMoreList.dialog);
					addNotify();
				}
				break;
			case 1:
				ToastUtil.showShortToast(context, R.string.net_fail);
				break;
			}
		}
	};
}
