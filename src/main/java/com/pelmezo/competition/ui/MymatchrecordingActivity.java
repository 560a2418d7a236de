/*
 * Shows the current user's award records. Every onResume requests "medal/list" for Global.UserID
 * on a worker thread, which stores the HttpResult in getMoreList and posts 0 or 1 to the
 * main-thread handler. On a usable response the handler rebuilds the record list from the JSON
 * array and sets a fresh adapter, and tapping a row opens MyMatchRecordingInfoActivity with that
 * record. The "上传" text opens UploadMyRecordingActivity, and because loading happens in onResume,
 * the list is fetched again on return.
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
import com.pelmezo.competition.adapter.MyMatchRecordingAdapter;
import com.pelmezo.competition.bean.Mymatchrecording;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.mymatch.MyMatchRecordingInfoActivity;
import com.pelmezo.competition.mymatch.UploadMyRecordingActivity;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.NetAide;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.utils.Utils;
import com.pelmezo.competition.view.ScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述: MymatchrecordingActivity 功能描述: 我的比赛奖项记录。
 * 
 */
public class MymatchrecordingActivity extends BaseActivity {
	/**
	 * 用于显示页面标题
	 */
	private TextView titletext;

	/**
	 * 返回键
	 */
	private Button button_left;
	/**
	 * 页面加载时用的上下文对象
	 */
	private Context context;
	/**
	 * listview的列表布局
	 */
	private ScrollListView list_second;
	/**
	 * 加载处理布局
	 */
	private LinearLayout ll_loadmore;
	/**
	 * 存储获奖记录对象的集合
	 */
	private ArrayList<Mymatchrecording> mymatchRecordingList = new ArrayList<Mymatchrecording>();
	/**
	 * Replaced with a new adapter on every successful load instead of being notified of changes.
	 */
	private MyMatchRecordingAdapter myMatchrecordingAdapter;
	/**
	 * Written by the worker thread before it posts its message; read by the handler and by
	 * getMyMatchRecodingData.
	 */
	private HttpResult getMoreList;
	/**
	 * 上传按钮
	 */
	private TextView text_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.d("MymatchrecordingActivity-->", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_more);
		context = this;
		// initData is not called here. onResume, which always follows onCreate, calls it, so the
		// first load happens there.
		initView();
		initListener();

	}

	@Override
	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("我的获奖记录");
		text_right = (TextView) findViewById(R.id.text_right);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText("上传");
		list_second = (ScrollListView) findViewById(R.id.list_second);
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		ll_loadmore = (LinearLayout) findViewById(R.id.ll_loadmore);
		// The load-more row stays hidden because this screen fetches the whole list in one
		// request.
		ll_loadmore.setVisibility(View.GONE);
		return this;
	}

	@Override
	public Object initListener() {
		text_right.setOnClickListener(this);
		button_left.setOnClickListener(this);
		list_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bu = new Bundle();
				// The row position indexes mymatchRecordingList directly, which matches the rows
				// because the adapter is built on that same list.
				bu.putSerializable("notify",
						mymatchRecordingList.get(position));
				Utils.startActivity(context,
						MyMatchRecordingInfoActivity.class, bu);
			}
		});
		return this;
	}

	@Override
	public void initData() {
		getMyMatchRecordingList();

	}

	protected void getMyMatchRecodingData() {
		// 在新数据到达时才清空，列表和点击的位置一直对得上
		mymatchRecordingList.clear();
		try {
			// Expects data to be a JSON array of objects with "time", "content", "picture" and
			// "large_picture"; "content" is stored as title.
			JSONArray jsonArray = new JSONArray(getMoreList.data);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				Mymatchrecording myMatchrecording = new Mymatchrecording();
				myMatchrecording.time = jo.getString("time");
				myMatchrecording.title = jo.getString("content");
				myMatchrecording.picture = jo.getString("picture");
				myMatchrecording.large_picture = jo
						.getString("large_picture");
				mymatchRecordingList.add(myMatchrecording);
			}
		} catch (JSONException e) {
			// A missing key or a bad element stops parsing at that point; records parsed before it
			// stay in the list and are still shown.
			e.printStackTrace();
		}

		myMatchrecordingAdapter = new MyMatchRecordingAdapter(context, mymatchRecordingList);
		list_second.setAdapter(myMatchrecordingAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button_left:
			finish();
			break;
		case R.id.text_right:
			Utils.startActivity(this, UploadMyRecordingActivity.class);
			break;

		default:
			break;
		}// end switch
		super.onClick(v);
	}

	// 获取获奖记录
	public void getMyMatchRecordingList() {
		// 首先判断网络连接是否有效
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.get_more_notify);// 显示加载框
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// 设置返回参数
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "medal/list");
					args.put("user_id", Global.UserID);
					getMoreList = NetAide.getHttpData(args);

					// 如果返回结果不为空
					if (getMoreList != null) {
						handler.sendEmptyMessage(0);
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
				// FAILD_DIALOG only shows the server message and leaves the previous list on
				// screen. SUCCESS_DIALOG shows its message and still loads, and any other code
				// loads without a message.
				if (getMoreList.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context, getMoreList.dialog);
				} else {
					if (getMoreList.code == HttpCode.SUCCESS_DIALOG)
						ToastUtil.showShortToast(context, getMoreList.dialog);
					getMyMatchRecodingData();
				}
				break;
			case 1:
				ToastUtil.showShortToast(context, R.string.net_fail);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Called before super.onResume, so the request starts on every resume, not just the first.
		initData();
		super.onResume();
		Log.d("MymatchrecordingActivity-->", "onResume");
	}
	
}// end 我的比赛奖项记录
