/*
 * Shows the choices for one contest, which are its groups, classes or exam places depending on the
 * "sel_index" extra, and returns the picked item's id and name to the caller as the activity
 * result. initView reads the extras, sets the title and calls getGoupList. That method runs the
 * "contest/gradeclass" request on a worker thread and stores the reply in getMatchGroup. The
 * worker posts message 0 or 1 to handler, which runs on the main thread. On message 0, unless the
 * code is FAILD_DIALOG, the handler calls initData, which picks the "grade", "class" or "place"
 * array from the reply, fills matchGroups and binds the list.
 */
package com.pelmezo.competition.match;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.adapter.GroupAdapter;
import com.pelmezo.competition.bean.MatchGroup;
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

/**
 * 组别点击
 *
 */
public class ItemSelectActivity extends BaseActivity {

	private Context context;
	private Button button_left;
	private TextView titletext;
	private HttpResult getMatchGroup;
	private GroupAdapter groupAdapter;
	private ScrollListView list_second;
	private String contest_id = "";
	/**
	 * Only 2 (groups, "grade"), 4 (classes, "class") and 6 (exam places, "place") are handled. It
	 * is -1 when the extra is absent.
	 */
	private int sel_index;//第几级
	/**
	 * Filled by initData and indexed by list position in the item click listener. It is the same
	 * list handed to the adapter.
	 */
	private ArrayList<MatchGroup> matchGroups = new ArrayList<MatchGroup>();
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Message 0 means
	 * a reply arrived and 1 means getHttpData returned null.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// FAILD_DIALOG shows the server message and stops without building the list.
				// SUCCESS_DIALOG shows the message and then builds it. Any other code goes
				// straight to initData.
				if (getMatchGroup.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context, getMatchGroup.dialog);
					break;
				} else if(getMatchGroup.code == HttpCode.SUCCESS_DIALOG){
					ToastUtil.showShortToast(context, getMatchGroup.dialog);
				}
				initData();
				break;
			case 1:
				ToastUtil.showShortToast(context, R.string.net_fail);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_select);
		context = this;
		initView();
		initListener();
	}

	@Override
	public Object initView() {
		contest_id = getIntent().getStringExtra("contest_id");
		sel_index = getIntent().getIntExtra("sel_index", -1);
		titletext = (TextView) findViewById(R.id.titletext);
		switch (sel_index) {
		case 2:
			titletext.setText("选择组别");
			break;
		case 4:
			titletext.setText("选择班级");
			break;
		case 6:
			titletext.setText("选择考试地点");
			break;
		default:
			break;
		}
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		
		list_second = (ScrollListView) findViewById(R.id.list_second);
		
		//获取二级数据
		getGoupList();
		
		return this;
	}

	@Override
	public Object initListener() {
		button_left.setOnClickListener(this);
		return this;
	}

	@Override
	public void initData() {
		if(!StringUtils.isEmpty(getMatchGroup.data)){
			try {
				JSONObject jo2 = new JSONObject(getMatchGroup.data);
				String getArray = "";
				// For any other sel_index, getArray stays "" and the JSONArray constructor throws.
				// The exception is caught, so the list is bound empty.
				switch (sel_index) {
				case 2:
					getArray = jo2.getString("grade");
					break;
				case 4:
					getArray = jo2.getString("class");
					break;
				case 6:
					getArray = jo2.getString("place");
					break;
				default:
					break;
				}
				
				// getString returns the field as text, so the array is parsed again here from that
				// text.
				JSONArray jsonArray = new JSONArray(getArray);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					MatchGroup matchGroup = new MatchGroup();
					matchGroup.id = jo.getString("id");
					matchGroup.name = jo.getString("name");
					matchGroups.add(matchGroup);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Runs even when data is empty or parsing failed, so the list is bound either way,
		// possibly empty.
		groupAdapter = new GroupAdapter(context, matchGroups);
		list_second.setAdapter(groupAdapter);
		list_second.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MatchGroup group = matchGroups.get(position);
				Intent intent = new Intent();
				intent.putExtra("id", group.id);
				intent.putExtra("name", group.name);
				// The caller receives the "id" and "name" extras with RESULT_OK. Leaving through
				// the back button never calls setResult.
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
		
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
	
	/**
	 * 获取比赛组别/班级/地址
	 */
	public void getGoupList() {
		// With no network, no request is sent and the list is never bound.
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait, R.string.get_match_group);
			Thread thread = new Thread(new Runnable() {
				public void run() {
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "contest/gradeclass");
					args.put("contest_id", contest_id);
					// Assigned on the worker thread before the message is sent, so the handler
					// reads the new value.
					getMatchGroup = NetAide.getHttpData(args);
					if (getMatchGroup != null) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
					// Dismissed after either message is posted.
					Utils.dismissDialog();
				}
			});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}
	}

}
