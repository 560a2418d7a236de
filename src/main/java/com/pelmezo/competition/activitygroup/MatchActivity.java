/*
 * Shows the contest screen: a list of the newest notices and a paged list of contests, each
 * fetched on a background thread and parsed on the main thread. getNewNotify and getMatchList post
 * their HttpResult to handler as message 0/1 and 2/3, and the handler passes results to initNotify
 * and initMatch. Contests pile up in newCompetions across pages, while pageNum and pageCompetions
 * track which page to request next and which items a refetched short page replaces. onResume
 * reloads from page 0 when the user id differs from the one recorded at creation or at the last
 * onStop. A broadcast receiver marks listed contests as signed up.
 */
package com.pelmezo.competition.activitygroup;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.pelmezo.competition.R;
import com.pelmezo.competition.adapter.MatchAdapter;
import com.pelmezo.competition.adapter.NewNotifyAdapter;
import com.pelmezo.competition.bean.NewCompetion;
import com.pelmezo.competition.bean.NewNotify;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.match.MatchInfoActivity;
import com.pelmezo.competition.mymatch.LoginActivity;
import com.pelmezo.competition.ui.NotifyInfoActivity;
import com.pelmezo.competition.ui.NotifyMoreActivity;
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

public class MatchActivity extends BaseActivity {

	private final String TAG = "MatchActivity";
	private Context context;

	private TextView titletext;

	private LinearLayout ll_second_list;
	private TextView tv_list_title;
	private ScrollListView list_second;
	private LinearLayout ll_loadmore;

	private ScrollListView list_match;
	private LinearLayout loadmore;

	/**
	 * The latest server answers; the handler sets them on the main thread before initNotify or
	 * initMatch reads their data.
	 */
	private HttpResult getNewNotity = null;
	private HttpResult getMatchList = null;

	private MatchAdapter matchAdapter;
	private NewNotifyAdapter newNotifyAdapter;
	private ArrayList<NewCompetion> pageCompetions;// 每获取一页到的
	private int pageNum = 0;// 从第０页开始取
	private int pageSize = 12;// 默认网络端返回12条记录

	private ArrayList<NewNotify> newNotifies = new ArrayList<NewNotify>();
	private ArrayList<NewCompetion> newCompetions = new ArrayList<NewCompetion>();

	/**
	 * Request code for the login screen opened from showLoginDialog; onActivityResult does not
	 * branch on it.
	 */
	private final int GET_LOGIN = 3;
	/**
	 * Broadcast action the receiver listens for; the intent carries the contest id as the
	 * "contest_id" extra.
	 */
	public final String APPLY_MATCH_MSG = "com.pelmezo.competition.match.applyed";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_match);
		context = this;
		initView();
		initListener();
		// Recorded before the first load, so the first onResume sees the same id and does not load
		// the list a second time.
		start_userid = Global.UserID;
		initData();
	}

	@Override
	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("竞赛");

		ll_second_list = (LinearLayout) findViewById(R.id.ll_second_list);
		tv_list_title = (TextView) findViewById(R.id.tv_list_title);
		tv_list_title.setText("最新通知");
		list_second = (ScrollListView) findViewById(R.id.list_second);
		ll_loadmore = (LinearLayout) findViewById(R.id.ll_loadmore);

		list_match = (ScrollListView) findViewById(R.id.list_match);
		loadmore = (LinearLayout) findViewById(R.id.loadmore);
		// Both sections stay hidden until initNotify or initMatch has items to show.
		ll_second_list.setVisibility(View.GONE);
		loadmore.setVisibility(View.GONE);
		return this;
	}

	/**
	 * User id the list was loaded for; set in onCreate and onStop and compared in onResume.
	 */
	private String start_userid = "";

	@Override
	protected void onResume() {
		super.onResume();
		// A login or logout while the screen was stopped changes Global.UserID; the list then
		// restarts at page 0 in a fresh list, and initData binds a new adapter to it.
		if (!start_userid.equals(Global.UserID)) {
			Log.e(TAG, "updateMatch---->");
			pageNum = 0;
			newCompetions = new ArrayList<NewCompetion>();// 新建集合
			matchAdapter.notifyDataSetChanged();
			initData();
		}
		// Notices are fetched on every resume, and initNotify clears the old ones when the answer
		// arrives.
		getNewNotify();
		IntentFilter filter = new IntentFilter(APPLY_MATCH_MSG);
		// The null check keeps repeated resumes from registering the receiver more than once;
		// onDestroy unregisters it.
		if (msgReceiver == null) {
			msgReceiver = new MsgReceiver();
			registerReceiver(msgReceiver, filter);
		}
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saving the id here lets the next onResume notice a change made on another screen, such
		// as the login screen.
		start_userid = Global.UserID;
	}

	@Override
	protected void onDestroy() {
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
		super.onDestroy();
	}

	public void showLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("友情提示");
		builder.setMessage("亲，您还没有登录哦 ！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.startActivityForResult(MatchActivity.this, LoginActivity.class, null, GET_LOGIN);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	public Object initListener() {
		ll_loadmore.setOnClickListener(this);
		loadmore.setOnClickListener(this);
		list_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bu = new Bundle();
				// position indexes newNotifies, the list the notice adapter was built from.
				bu.putSerializable("notify", newNotifies.get(position));
				Utils.startActivity(context, NotifyInfoActivity.class, bu);
			}
		});
		list_match.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bu = new Bundle();
				// position indexes newCompetions, the list initData bound to matchAdapter.
				bu.putString("contest_id", newCompetions.get(position).contest_id);
				Utils.startActivity(context, MatchInfoActivity.class, bu);
			}
		});
		return this;
	}

	@Override
	public void initData() {
		// The adapter shares the newCompetions list, so initMatch only has to add items and call
		// notifyDataSetChanged.
		matchAdapter = new MatchAdapter(context, newCompetions);
		list_match.setAdapter(matchAdapter);
		getMatchList();
	}

	public void initNotify() {
		// Emptied where each answer is parsed: onResume fetches every time, and two answers in
		// flight would otherwise both append their notices.
		newNotifies.clear();
		try {
			// Empty data leaves the list empty, so the section is hidden below.
			if (!StringUtils.isEmpty(getNewNotity.data)) {
				JSONArray jsonArray = new JSONArray(getNewNotity.data);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					NewNotify newNotify = new NewNotify();
					newNotify.time = jo.getString("push_time");
					newNotify.content = jo.getString("content");
					newNotifies.add(newNotify);
				}
			}
		} catch (JSONException e) {
			// A parse error keeps the notices read before it, and those are still shown.
			e.printStackTrace();
		}
		if (newNotifies.size() > 0) {
			ll_second_list.setVisibility(View.VISIBLE);
			newNotifyAdapter = new NewNotifyAdapter(context, newNotifies);
			list_second.setAdapter(newNotifyAdapter);
		} else
			ll_second_list.setVisibility(View.GONE);
	}

	public void initMatch() {
		try {
			if (!StringUtils.isEmpty(getMatchList.data)) {
				JSONArray jsonArray = new JSONArray(getMatchList.data);
				// 上一页不满时重新获取的是同一页，先移除该页上次加入的竞赛
				if (pageCompetions != null && pageCompetions.size() < pageSize) {
					newCompetions.removeAll(pageCompetions);
				}
				// Example: page 0 returns 12, so pageNum becomes 1. Page 1 returns 5, which are
				// kept in pageCompetions. The next load asks for page 1 again and gets, say, 7, so
				// the 5 are removed and the 7 added, leaving 19.
				pageCompetions = new ArrayList<NewCompetion>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					NewCompetion newCompetion = new NewCompetion();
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
					pageCompetions.add(newCompetion);
					newCompetions.add(newCompetion);
				}
				// The page number moves on only after a full page of 12. A shorter page is fetched
				// again on the next load, and its earlier copy is removed when the new one arrives.
				if (jsonArray.length() == pageSize) {
					pageNum++;
				}
				// An empty page also leaves pageNum where it is, so later loads keep asking for
				// that page.
				if (jsonArray.length() == 0) {
					ToastUtil.showShortToast(context, "没有更多竞赛!");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The load-more footer shows whenever any contest is listed, even after a short or empty
		// page.
		if (newCompetions.size() > 0) {
			loadmore.setVisibility(View.VISIBLE);
		} else
			loadmore.setVisibility(View.GONE);
		matchAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_loadmore:
			Utils.startActivity(context, NotifyMoreActivity.class);
			break;
		case R.id.loadmore:
			// A short last page leaves pageNum unchanged, so the same page is requested again;
			// initMatch replaces its earlier copy only once the page has come back.
			getMatchList();
			break;
		default:
			break;
		}
		super.onClick(v);
	}

	public void getNewNotify() {
		// With no network no thread starts, and a dialog is shown instead.
		if (Utils.isNetworkAvailable(context)) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "push/new");
					args.put("user_id", Global.UserID);
					// The result goes with message 0, so an answer in flight can't be replaced by
					// another request's before the handler reads it.
					HttpResult result = NetAide.getHttpData(args);
					if (result != null) {
						handler.obtainMessage(0, result).sendToTarget();
					} else
						handler.sendEmptyMessage(1);
				}
			});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}

	}

	public void getMatchList() {
		if (Utils.isNetworkAvailable(context)) {
			// The worker dismisses this dialog once the request has returned, whether or not it
			// produced a result.
			Utils.showProgressDialog(context, R.string.please_wait, R.string.get_match_list);
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "contest/list");
					// pageNum is read when the worker runs, and it changes only in initMatch on
					// the main thread.
					args.put("page", pageNum + "");
					args.put("user_id", Global.UserID);
					// The result goes with message 2 to the handler, on the main thread.
					HttpResult result = NetAide.getHttpData(args);
					if (result != null)
						handler.obtainMessage(2, result).sendToTarget();
					else
						handler.sendEmptyMessage(3);
					Utils.dismissDialog();
				}
			});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}

	}

	/**
	 * Created during field initialisation on the main thread, so the parse methods it calls can
	 * touch views. Messages 0 and 2 carry results; 1 and 3 mean no result came back.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				getNewNotity = (HttpResult) msg.obj;
				// FAILD_DIALOG hides the notice section and shows the server's message without
				// parsing; SUCCESS_DIALOG shows the message and still parses.
				if (getNewNotity.code == HttpCode.FAILD_DIALOG) {
					ll_second_list.setVisibility(View.GONE);
					ToastUtil.showShortToast(context, getNewNotity.dialog);
				} else {
					if (getNewNotity.code == HttpCode.SUCCESS_DIALOG) {
						ToastUtil.showShortToast(context, getNewNotity.dialog);
					}
					initNotify();
				}
				break;
			case 1:
				ll_second_list.setVisibility(View.GONE);
				ToastUtil.showShortToast(context, R.string.net_fail);
				break;
			case 2:
				getMatchList = (HttpResult) msg.obj;
				// Same handling as case 0, applied to the contest list and its load-more footer.
				if (getMatchList.code == HttpCode.FAILD_DIALOG) {
					loadmore.setVisibility(View.GONE);
					ToastUtil.showShortToast(context, getMatchList.dialog);
				} else {
					if (getMatchList.code == HttpCode.SUCCESS_DIALOG) {
						ToastUtil.showShortToast(context, getMatchList.dialog);
					}
					initMatch();
				}
				break;
			case 3:
				loadmore.setVisibility(View.GONE);
				ToastUtil.showShortToast(context, R.string.net_fail);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login onResume, which follows, sees the new user id and loads page 0
		// for it; loading here as well would list the contests twice.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private MsgReceiver msgReceiver = null;

	/**
	 * An inner class, so it can reach this activity's newCompetions and matchAdapter.
	 */
	public class MsgReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 报名成功后更新对应竞赛的报名状态
			if (intent.getAction().equals(APPLY_MATCH_MSG)) {
				String contest_id = intent.getStringExtra("contest_id");
				for (NewCompetion newCompetion : newCompetions) {
					// Every contest with a matching id is updated; a missing or unknown id changes
					// nothing.
					if (newCompetion.contest_id.equals(contest_id)) {
						newCompetion.isSign = "1";
						matchAdapter.notifyDataSetChanged();
					}
				}
			} else {
				return;
			}
		}
	}
}
