/*
 * Shows the logged-in user's contests in two lists, in progress and finished, along with the
 * user's name, school and an avatar picked from the device. When the user is logged in, onResume
 * or a successful login result calls initData. initData runs the HTTP request on a worker thread
 * and posts the result to the handler as message 0, or message 1 if there is no result. The
 * handler stores the response in getMyMatchList and calls initMyMatch, which parses it, refills
 * both lists and rebuilds both adapters. Tapping the avatar opens an image picker;
 * onActivityResult resolves the chosen path and posts message 2 so the handler shows and saves it.
 */
package com.pelmezo.competition.activitygroup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.pelmezo.competition.R;
import com.pelmezo.competition.adapter.MyMatchAdapter;
import com.pelmezo.competition.bean.CompetitionInfo;
import com.pelmezo.competition.config.BasicSetting;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.mymatch.LoginActivity;
import com.pelmezo.competition.mymatch.RegistrationInfoActivity;
import com.pelmezo.competition.ui.MymatchrecordingActivity;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.NetAide;
import com.pelmezo.competition.utils.StringUtils;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.utils.Utils;
import com.pelmezo.competition.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的比赛
 */
public class MyMatchActivity extends BaseActivity {
	private final String TAG = "MyMatchActivity";
	private TextView titletext, text_right;// 标题
	private TextView my_match_title;// 我参加的所有比赛
	private TextView competition_info_title;// 进行中的比赛标题
	private TextView un_competition_info_title;// 已完成的比赛标题
	private TextView mymatch_name;// 姓名
	private TextView mymatch_school;// 学校
	private ImageView mymatch_image;// 头像
	private ScrollListView competition_info;// 已完成的比赛列表
	private ScrollListView uncompleted_competition_info;// 进行中的比赛列表
	private MyMatchAdapter myCompletedMatchAdapter;// 已完成的比赛Adapter
	private MyMatchAdapter myUncompletedMatchAdapter;// 进行中的比赛Adapter
	/**
	 * Set only by the handler on message 0 and read by initMyMatch right after. It is null until
	 * the first response arrives.
	 */
	private HttpResult getMyMatchList = null;// 获取我的比赛
	/**
	 * Both lists are reused across reloads. The adapters are rebuilt over these same list objects,
	 * so item positions in the views match the list indexes.
	 */
	private List<CompetitionInfo> myCompetitionList = new ArrayList<CompetitionInfo>();// 已完成的比赛
	private List<CompetitionInfo> myUnCompeletedComptitionList = new ArrayList<CompetitionInfo>();// 进行中的比赛
	private String picPath;// 图片路径
	private Context context;// 上下文
	/**
	 * Request codes for startActivityForResult. GET_LOGIN comes from the login dialog. onClick
	 * picks PIC or SELECT_PIC_KITKAT by SDK level, and that choice decides whether Utils.getPath
	 * or Utils.getPath2 resolves the picked image.
	 */
	private final int GET_LOGIN = 3;
	private final int PIC = 4;// 获取图片
	private final int SELECT_PIC_KITKAT = 5; // 4.4以上选择图片标记
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Data is not loaded here. onResume runs after onCreate and loads the list when the user
		// is logged in.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymatch);
		context = this;
		initView();
		initListener();
	}

	@Override
	public Object initView() {
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("我的竞赛");
		text_right = (TextView) findViewById(R.id.text_right);
		text_right.setVisibility(View.VISIBLE);
		// This must come after text_right is found, because setTextRight writes to it.
		setTextRight();
		my_match_title = (TextView) findViewById(R.id.my_grey_title);
		my_match_title.setText("我参加的所有竞赛");
		competition_info_title = (TextView) findViewById(R.id.competition_info_title);
		un_competition_info_title = (TextView) findViewById(R.id.un_competition_info_title);
		mymatch_name = (TextView) findViewById(R.id.mymatch_name);
		mymatch_school = (TextView) findViewById(R.id.mymatch_school);
		mymatch_image = (ImageView) findViewById(R.id.mymatch_image);
		competition_info = (ScrollListView) findViewById(R.id.completed_competition_info);
		uncompleted_competition_info = (ScrollListView) findViewById(R.id.uncompleted_competition_info);
		// Restores the avatar path saved by handler message 2. With an empty path the layout's
		// default image stays.
		picPath = BasicSetting.getInstance(context).getPhoto();
		if (!StringUtils.isEmpty(picPath)) {
			mymatch_image.setBackgroundResource(R.drawable.background_white);
			Utils.showLocalImage(picPath, mymatch_image);
		}
		// If the user is not logged in, the login dialog shows while the views are being set up.
		isLogin();
		return this;
	}

	@Override
	public Object initListener() {
		text_right.setOnClickListener(this);
		mymatch_image.setOnClickListener(this);
		// Only the in-progress list reacts to taps. The position indexes
		// myUnCompeletedComptitionList directly, and the entry's signinfo_id is passed to
		// RegistrationInfoActivity under "sign_info_id".
		uncompleted_competition_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String signInfoId = myUnCompeletedComptitionList.get(position).getSignInfoId();
				Bundle bu = new Bundle();
				bu.putSerializable("sign_info_id", signInfoId);
				Utils.startActivity(context, RegistrationInfoActivity.class, bu);
			}
		});
		return this;
	}

	@Override
	public void initData() {
		getMyMatchList();
	}

	/** 获取我的比赛列表 */
	protected void getMyMatchList() {
		// With no network, only a dialog is shown: no request is made and no message reaches the
		// handler.
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.get_match_list);
			// The HTTP call runs off the UI thread. Results reach the UI through the handler,
			// which is created on the thread that builds the activity.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "users/mycontest");
					args.put("user_id", Global.UserID);
					// The result goes with message 0; the handler sets the field that initMyMatch
					// reads, so a second request in flight can't replace it first.
					HttpResult result = NetAide.getHttpData(args);
					if (result != null) {
						handler.obtainMessage(0, result).sendToTarget();
					} else {
						handler.sendEmptyMessage(1);
					}
					// The progress dialog is dismissed after the message is posted, whether or not
					// the request returned a result.
					Utils.dismissDialog();
				}
			});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}

	}

	/** 初始化我的比赛列表 */
	protected void initMyMatch() {
		Log.e(TAG, "initMyMatch---->");
		// The lists are cleared where each answer is parsed: initData runs on each resume and
		// after a login, and two answers in flight would otherwise both append their entries.
		myCompetitionList.clear();
		myUnCompeletedComptitionList.clear();
		try {
			// Empty data shows a toast and leaves both lists empty. The adapters below are still
			// rebuilt, so the views end up cleared.
			if (!StringUtils.isEmpty(getMyMatchList.data)) {
				final JSONObject baseJo = new JSONObject(getMyMatchList.data);
				setStudentInfo(baseJo);
				// getJSONArray and getString throw if a key is missing. The catch below then stops
				// the loop, entries already added are kept, and the adapters are still set.
				final JSONArray jsonArray = baseJo.getJSONArray("sign_info");
				for (int i = 0; i < jsonArray.length(); i++) {
					final JSONObject jo = jsonArray.getJSONObject(i);
					CompetitionInfo competitionInfo = new CompetitionInfo();
					competitionInfo.setSignInfoId(jo.getString("signinfo_id"));
					competitionInfo.setCompetitionName(jo
							.getString("contest_name"));
					// 若未完成比赛
					final String isFinished = jo.getString("finished");
					// Only "0" counts as in progress. Any other value goes to the finished list
					// with user_rank. For example, finished "1" with user_rank "2" adds one entry
					// to myCompetitionList.
					if ("0".equals(isFinished)) {
						competitionInfo.setExaminationDate(jo
								.getString("contest_time"));
						competitionInfo.setExaminationGroup(jo
								.getString("contest_grade"));
						competitionInfo.setExaminationPlace(jo
								.getString("contest_place"));
						competitionInfo.setPayCondition(jo.getString("success"));
						competitionInfo.setContestId(jo.getString("contest_id"));
						competitionInfo.setGradeId(jo.getString("grade_id"));
						//总价格
						competitionInfo.setTotalMoney(jo.getString("cost"));
						competitionInfo.setSendAddress(jo.getString("send"));
						competitionInfo.setIndentId(jo.getString("indentId"));
						// The entry is added only after every field has been read, so an entry
						// with a missing key is never half-added.
						myUnCompeletedComptitionList.add(competitionInfo);
					} else {
						// 获奖情况
						competitionInfo.setUserRank(jo.getString("user_rank"));
						myCompetitionList.add(competitionInfo);
					}
				}
			} else {
				ToastUtil.showShortToast(context, "没有更多数据!");
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Each title is set only when its list has entries; otherwise the layout's text stays. The
		// view named competition_info_title gets the in-progress label here.
		if (myUnCompeletedComptitionList.size() > 0) {
			competition_info_title.setText("进行中的竞赛");
		}
		if (myCompetitionList.size() > 0) {
			un_competition_info_title.setText("完成的竞赛");
		}

		// The boolean tells MyMatchAdapter which kind of list it shows: true for finished, false
		// for in progress.
		myCompletedMatchAdapter = new MyMatchAdapter(context, myCompetitionList,
				true);
		competition_info.setAdapter(myCompletedMatchAdapter);
		myUncompletedMatchAdapter = new MyMatchAdapter(context,
				myUnCompeletedComptitionList, false);
		uncompleted_competition_info.setAdapter(myUncompletedMatchAdapter);
	}

	/** 设置姓名和学校 */
	protected void setStudentInfo(final JSONObject baseJo) throws JSONException {
		// A missing cname or school throws before the loop in initMyMatch, so no contest is
		// parsed. Both values are also saved in BasicSetting.
		final String name = baseJo.getString("cname");
		final String school = baseJo.getString("school");
		mymatch_name.setText(name);
		mymatch_school.setText(school);
		BasicSetting.getInstance(context).storeName(name);
		BasicSetting.getInstance(context).storeSchool(school);
	}
	
	@Override
	protected void onResume() {
		// Refreshes the label, since a login started from text_right uses startActivity and
		// returns without a result.
		setTextRight();
		// Reloads on every resume while logged in, so returning from any screen fetches the list
		// again.
		if (Global.loginStatus) {
			initData();
		}		
		super.onResume();
		// Paired with StatService.onPause below so the analytics library can track time on this
		// page.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	public void isLogin() {
		if (!Global.loginStatus) {
			showLoginDialog();
		}
	}

	private void setTextRight() {
		if (Global.loginStatus) {
			text_right.setText("获奖记录");
		} else {
			text_right.setText("登录");
		}

	}
	
	// 动态获取图像后回调，跟 startActivityForResult 对应
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Updates the label on any result, whether the login succeeded or was cancelled.
        setTextRight();
        if (resultCode == RESULT_OK) {  
        	// GET_LOGIN matches no case in the switch below, so reloading the data is the only
        	// work done for it.
        	if (requestCode==GET_LOGIN) {
        		initData();
			}  	
            switch (requestCode) {  
            	case PIC:  
                    try {
						// If data is null or the path can't be resolved, the exception is caught,
						// picPath stays unchanged and no message is sent.
						Uri originalUri  = data.getData();
						String path=Utils.getPath(originalUri, this);
						picPath = path;
						// Message 2 makes the handler show the image and save the path.
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
                    break; 
                case SELECT_PIC_KITKAT:
                	try {
						Uri originalUri  = data.getData();
						String path=Utils.getPath2(originalUri, this);
						picPath = path;
						handler.sendEmptyMessage(2);
					} catch (Exception e) {
						e.printStackTrace();
					}
                	break; 
            }  
        }  
        super.onActivityResult(requestCode, resultCode, data);  
    }
    
	public void showLoginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("友情提示");
		builder.setMessage("亲，您还没有登录哦 ！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The login is started for a result, so a successful login reaches
						// onActivityResult with GET_LOGIN and reloads the list.
						Utils.startActivityForResult(MyMatchActivity.this, LoginActivity.class, null, GET_LOGIN);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_right:
			if (Global.loginStatus) {
				Utils.startActivity(context, MymatchrecordingActivity.class);
			}else { 
				Utils.startActivity(context, LoginActivity.class);
			}
			break;
		case R.id.mymatch_image:
			 Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
			 getImage.addCategory(Intent.CATEGORY_OPENABLE);    
			 // The picker only offers images of type image/jpeg.
			 getImage.setType("image/jpeg");
	         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {   
	                 startActivityForResult(getImage,SELECT_PIC_KITKAT);   
	         } else {   
	        	 startActivityForResult(getImage,PIC);  
			 }
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 获取我的比赛列表
				getMyMatchList = (HttpResult) msg.obj;
				// On FAILD_DIALOG the server's message is shown and parsing is skipped, so the
				// lists keep their previous contents. On SUCCESS_DIALOG the message is shown and
				// parsing still runs; any other code goes straight to parsing.
				if (getMyMatchList.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context, getMyMatchList.dialog);
					break;
				}
				if (getMyMatchList.code == HttpCode.SUCCESS_DIALOG) {
					ToastUtil.showShortToast(context, getMyMatchList.dialog);
				}
				initMyMatch();
				break;
			case 1: // 网络异常
				ToastUtil.showShortToast(context, R.string.net_fail);
				break;
			case 2: // 显示并保存选中的头像
				// Saving the path lets initView show the same avatar the next time the activity is
				// created.
				mymatch_image.setBackgroundResource(R.drawable.background_white);
				Utils.showLocalImage(picPath, mymatch_image);
				BasicSetting.getInstance(context).storePhoto(picPath);
				break;
			default:
				break;
			}
		}
	};
}
