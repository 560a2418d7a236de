/*
 * Shows a summary of a contest sign-up, fetches the contest's fee items and discounts, totals the
 * selected items and then submits the sign-up. onCreate looks up the views, sets the listeners and
 * reads the intent extras, and initData then starts getMatchFee on a worker thread. Its reply
 * reaches the main-thread handler as message 0, which runs initFee, which in turn sends message 2
 * to compute the total. The submit button runs submitApply, whose reply comes back as message 3.
 * The checkbox listener, the handler and onActivityResult all rewrite total_money, the running
 * amount they share.
 */
package com.pelmezo.competition.match;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.adapter.MatchFeeAdapter;
import com.pelmezo.competition.bean.MatchFee;
import com.pelmezo.competition.config.BasicSetting;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.ui.ShareActivity;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.NetAide;
import com.pelmezo.competition.utils.StringUtils;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.utils.Utils;
import com.pelmezo.competition.view.ScrollListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompeteSubmitActivity extends BaseActivity {

	private EditText et_express_address;
	private LinearLayout ll_pay_phone;
	private Button btn_submit_complete, btn_share;

	private TextView tv_title, tv_match_title, tv_stu_name, tv_match_group,
			tv_school, tv_phone, tv_match_class, tv_match_place, tv_phone_sign,
			tv_phone_content, tv_total_pay;
	private Button button_left;
	private CheckBox radio_pay_phone;

	private Context context;

	/**
	 * Ids and display text passed in by the starting screen; group_id holds the grade_id extra,
	 * and express_address is filled from the input when the user submits.
	 */
	private String group_id = "", class_id = "", place_id = "", school, name,
			phone, express_address = "", sel_place, sel_class,
			contest_id = "", contest_name = "", group_name = "";

	/**
	 * Amounts are decimal strings in yuan. The "0" defaults let initFee parse the discounts and
	 * show a zero total even when the fee reply has no data.
	 */
	private String discount_app = "0", discount_share = "0", total_money = "0";

	/**
	 * Replies of the two requests, written on worker threads and read by the handler only after
	 * the matching message is sent.
	 */
	private HttpResult getMatchFee, applyResult;

	private final String TAG = "CompeteSubmitActivity";
	/**
	 * Set once a share comes back successfully; after that, every recomputation subtracts the
	 * share discount and the share button only thanks the user.
	 */
	private boolean shareSuccess = false;

	private ScrollListView list_fee;
	private MatchFeeAdapter matchFeeAdapter;

	/**
	 * Selection state taken from the adapter, keyed by position in matchFees.
	 */
	HashMap<Integer, Boolean> checkList;

	private ArrayList<MatchFee> matchFees = new ArrayList<MatchFee>();

	/**
	 * Request code that onActivityResult matches before it credits the share discount.
	 */
	private final int SHARE_MATCH = 2;
	/**
	 * Broadcast action sent after a successful sign-up, carrying contest_id.
	 */
	public final String APPLY_MATCH_MSG = "com.pelmezo.competition.match.applyed";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compete_submit);
		context = this;
		// initView must run before initListener and initData, because both use the views it looks
		// up.
		initView();
		initListener();
		initData();
	}

	@Override
	public Object initView() {
		tv_title = (TextView) findViewById(R.id.titletext);
		tv_title.setVisibility(View.GONE);
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);

		tv_match_title = (TextView) findViewById(R.id.tv_match_title);
		tv_stu_name = (TextView) findViewById(R.id.tv_stu_name);
		tv_match_group = (TextView) findViewById(R.id.tv_match_group);
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_match_class = (TextView) findViewById(R.id.tv_match_class);
		tv_match_place = (TextView) findViewById(R.id.tv_match_place);

		ll_pay_phone = (LinearLayout) findViewById(R.id.ll_pay_phone);
		radio_pay_phone = (CheckBox) findViewById(R.id.radio_pay_phone);
		tv_phone_content = (TextView) findViewById(R.id.tv_phone_content);
		tv_phone_sign = (TextView) findViewById(R.id.tv_phone_sign);
		tv_total_pay = (TextView) findViewById(R.id.tv_total_pay);
		btn_share = (Button) findViewById(R.id.btn_share);
		et_express_address = (EditText) findViewById(R.id.et_express_address);
		btn_submit_complete = (Button) findViewById(R.id.btn_submit_complete);

		list_fee = (ScrollListView) findViewById(R.id.list_fee);
		return this;
	}

	@Override
	public Object initListener() {
		button_left.setOnClickListener(this);
		btn_submit_complete.setOnClickListener(this);
		radio_pay_phone
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the box subtracts the app discount from the current total and
						// rounds to two decimals, e.g. 30 - 5 gives 25.0; unchecking adds it back,
						// so the two branches undo each other.
						if (isChecked) {
							tv_phone_sign.setText("(" + total_money + "-"
									+ discount_app + ")");
							float amount = new BigDecimal(Float
									.valueOf(total_money).floatValue()
									- Float.valueOf(discount_app).floatValue())
									.setScale(2, BigDecimal.ROUND_HALF_UP)
									.floatValue();
							total_money = amount + "";
						} else {
							total_money = Float.valueOf(total_money)
									.floatValue()
									+ Float.valueOf(discount_app).floatValue()
									+ "";
							tv_phone_sign.setText("");
						}
						tv_total_pay.setText(total_money);
					}
				});
		btn_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A repeated share gives no further discount, so only a thank-you toast is shown.
				if (shareSuccess) {
					ToastUtil.showShortToast(context, "已分享，谢谢！");
				} else {
					Bundle bu = new Bundle();
					bu.putString("share_content", "我正在报名竞赛：" + contest_name);
					// The share screen's result comes back in onActivityResult under SHARE_MATCH.
					Utils.startActivityForResult(CompeteSubmitActivity.this,
							ShareActivity.class, bu, SHARE_MATCH);
				}
			}
		});
		return this;
	}

	@Override
	public void initData() {
		// The extras are read as they are; a missing one leaves its field null.
		contest_id = getIntent().getStringExtra("contest_id");// 竞赛id
		group_id = getIntent().getStringExtra("grade_id");// 年级id
		class_id = getIntent().getStringExtra("class_id");// 班级id
		place_id = getIntent().getStringExtra("place_id");// 考点id
		school = getIntent().getStringExtra("school");// 学校
		name = getIntent().getStringExtra("cname");// 学生姓名
		phone = getIntent().getStringExtra("phone");// 手机号
		sel_place = getIntent().getStringExtra("sel_place");// 考点
		sel_class = getIntent().getStringExtra("sel_class");// 班级
		contest_name = getIntent().getStringExtra("contest_name");// 竞赛名称
		group_name = getIntent().getStringExtra("grade_name");// 年级名称

		tv_match_title.setText(contest_name); // 比赛名
		tv_stu_name.setText(name); // 学生姓名
		tv_match_group.setText(group_name); // 年级名称
		tv_school.setText(school); // 学校
		tv_phone.setText(phone); // 手机号
		tv_match_class.setText(sel_class); // 班级
		tv_match_place.setText(sel_place); // 考点
		// Shows "0" until the fee items arrive and message 2 recomputes the total.
		tv_total_pay.setText(total_money); // 总费用
		// Called last, so that contest_id has already been read for the request.
		getMatchFee();
	}

	/**
	 * Runs from message 0 on the main thread. It parses the discounts and the charges array into
	 * matchFees and binds the list. It then reveals only the discount controls whose value is
	 * above zero, and finally asks the handler to total the default selection.
	 */
	public void initFee() {
		// With no data the fee list stays empty and both discounts keep their "0" defaults.
		if (!StringUtils.isEmpty(getMatchFee.data)) {
			try {
				JSONObject jo = new JSONObject(getMatchFee.data);
				discount_app = jo.getString("discount_app");
				discount_share = jo.getString("discount_share");
				JSONArray jsonArray = new JSONArray(jo.getString("charges"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo2 = jsonArray.getJSONObject(i);
					MatchFee matchFee = new MatchFee();
					matchFee.content = jo2.getString("content");
					matchFee.cost = jo2.getString("cost");
					matchFee.necessary = jo2.getString("necessary");
					matchFees.add(matchFee);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The adapter receives this screen's handler, so it can post messages to it.
		matchFeeAdapter = new MatchFeeAdapter(context, matchFees, handler);
		list_fee.setAdapter(matchFeeAdapter);

		// The discounts must be whole-number strings here, because a value such as "2.5" makes
		// parseInt throw.
		if (Integer.parseInt(discount_app) > 0) {
			ll_pay_phone.setVisibility(View.VISIBLE);
			// Checking the box fires its listener; the message 2 sent below recomputes the total
			// from the items, so it replaces whatever total the listener left.
			radio_pay_phone.setChecked(true);
			tv_phone_content.setText("使用手机APP支付立减" + discount_app + "元");
		}
		if (Integer.parseInt(discount_share) > 0) {
			btn_share.setVisibility(View.VISIBLE);
			btn_share.setText("分享立省" + discount_share + "元");
		}
		// Message 2 recomputes the total from the adapter's current selection.
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_complete:
			// The address is stored before the empty check, so an empty entry also overwrites the
			// stored address.
			express_address = et_express_address.getText().toString().trim();
			BasicSetting.getInstance(context).storeExpressAddress(
					express_address);
			if (StringUtils.isEmpty(express_address)) {
				ToastUtil.showShortToast(context, "请输入您的快递地址!");
				break;
			}
			submitApply();
			break;

		case R.id.button_left:
			finish();
			break;

		default:
			break;
		}
		// Runs for every click after the local handling, including a submit that was blocked by an
		// empty address.
		super.onClick(v);
	}

	/**
	 * Runs the fee request off the main thread. The reply goes to the handler as message 0, or as
	 * message 1 when getHttpData returns null. Without a network only a dialog is shown, and no
	 * total is computed.
	 */
	public void getMatchFee() {
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.get_match_fee);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "contest/charge");
					args.put("contest_id", contest_id);
					getMatchFee = NetAide.getHttpData(args);

					if (getMatchFee != null) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
					Utils.dismissDialog();
				}
			});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}
	}

	/**
	 * Sends the sign-up with the fields read in initData and the address taken on submit. The
	 * reply becomes message 3, or message 1 when it is null.
	 */
	public void submitApply() {
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.submit_match_apply);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "contest/sign");
					args.put("user_id", Global.UserID);
					args.put("contest_id", contest_id);
					args.put("grade_id", group_id);
					args.put("class_id", class_id);
					args.put("place_id", place_id);
					args.put("address", "");
					args.put("school", school);
					args.put("cname", name);
					args.put("phone", phone);
					args.put("send", express_address);
					// A free sign-up sends "0"; any other amount is sent in cents, rounded to the
					// nearest cent, so 12.35 yuan becomes 1235.
					if (Float.parseFloat(total_money) == 0) {
						args.put("cost", "0");
					} else {
						// 金额以分为单位提交
						args.put("cost", Math.round(Float.parseFloat(total_money) * 100)
								+ "");	
					}
					applyResult = NetAide.getHttpData(args);

					if (applyResult != null) {
						handler.sendEmptyMessage(3);
					} else {
						handler.sendEmptyMessage(1);
					}
					Utils.dismissDialog();
				}
			});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * worker threads run here on the UI thread. The codes are: 0 fee reply, 1 request failed, 2
	 * recompute the total, 3 sign-up reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A failure code shows the server's message and stops here; a success code with a
				// message shows it and then carries on like a plain success.
				if (getMatchFee.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context, getMatchFee.dialog);
					break;
				} else if (getMatchFee.code == HttpCode.SUCCESS_DIALOG) {
					ToastUtil.showShortToast(context, getMatchFee.dialog);
				}
				initFee();
				break;

			case 1:
				ToastUtil.showShortToast(context, R.string.net_fail);
				break;

			case 2:
				// Rebuilds the total from scratch: the sum of the selected item costs, minus the
				// share discount if a share succeeded, minus the app discount if the box is
				// checked. For costs 80 and 20, both selected, with a share discount of 5 and an
				// app discount of 10: 100.0, then 95.0, then 85.0.
				Float sum = 0.0f;
				checkList = matchFeeAdapter.getCheckList();
				for (int i = 0; i < matchFees.size(); i++) {
					// Every index needs an entry in the adapter's map; a missing entry unboxes
					// null and throws.
					if (checkList.get(i)) {
						sum += Float.valueOf(matchFees.get(i).cost);
					}else{
						Log.e(TAG, "cost2---》"+Float.valueOf(matchFees.get(i).cost));
					}
				}
				total_money = sum + "";
				if (shareSuccess) {
					float amount = new BigDecimal(Float.valueOf(total_money)
							.floatValue()
							- Float.valueOf(discount_share).floatValue())
							.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
					total_money = amount + "";
				}

				// The label shows the subtraction that is about to be applied to the total.
				if (radio_pay_phone.isChecked()) {
					tv_phone_sign.setText("(" + total_money + "-"
							+ discount_app + ")");
					float amount = new BigDecimal(Float
							.valueOf(total_money).floatValue()
							- Float.valueOf(discount_app).floatValue())
							.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					total_money = amount + "";
				}
				tv_total_pay.setText(total_money);
				break;

			case 3:
				// Same handling of codes as the fee reply: a failure stops here, and any other
				// code continues to complete the sign-up.
				if (applyResult.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context, applyResult.dialog);
					break;
				} else if (applyResult.code == HttpCode.SUCCESS_DIALOG) {
					ToastUtil.showShortToast(context, applyResult.dialog);
				}
				// Closes the earlier sign-up screens in activityHolder that match by class name,
				// so going back cannot return to them.
				for (Activity activity : activityHolder) {
					if (activity.getLocalClassName().contains(
							"SubmitApplyActivity")
							|| activity.getLocalClassName().contains(
									"MatchInfoActivity")) {
						activity.finish();
					}
				}
				// indent_id stays empty when the reply has no data, or when parsing fails.
				String indent_id = "";
				try {
					if (!StringUtils.isEmpty(applyResult.data)) {
						JSONObject jo = new JSONObject(applyResult.data);
						indent_id = jo.getString("indent_id");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				// Tells any receivers which contest has just been signed up for.
				intent.setAction(APPLY_MATCH_MSG);
				intent.putExtra("contest_id", contest_id);
				context.sendBroadcast(intent);

				// The payment screen opens only for a positive amount, and this screen always
				// closes afterwards.
				if (Float.valueOf(total_money).floatValue() > 0) {
					Bundle bu = new Bundle();
					bu.putString("total_money", total_money);
					bu.putString("express_address", express_address);
					bu.putString("contest_id", contest_id);
					bu.putString("contest_name", contest_name);
					bu.putString("indent_id", indent_id);
					Utils.startActivity(context, MatchPayCompleteActivity.class, bu);
				}
				finish();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * A successful share subtracts the share discount from the shown total and sets shareSuccess,
	 * so later recomputations in message 2 keep subtracting it. Any other result code leaves the
	 * total unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == SHARE_MATCH) {
				float amount = new BigDecimal(Float.valueOf(total_money)
						.floatValue()
						- Float.valueOf(discount_share).floatValue())
						.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				total_money = amount + "";
				tv_total_pay.setText(total_money);
				shareSuccess = true;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
