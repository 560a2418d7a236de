/*
 * Verifies a phone number by SMS code. The number arrives as the "phone" intent extra. Tapping
 * get-code sends it to "users/getmsg" along with the latest reverse-geocoded address and the push
 * registration id, and tapping verify sends the typed code to "users/checkcode". Baidu location
 * updates drive reverse geocoding, whose callback keeps current_Addr up to date for the next
 * request. Each request runs on a worker thread that stores its HttpResult in a field and posts a
 * message code (0 to 3) to the main-thread handler, which reads that field, shows toasts and, when
 * the check passes, returns the user id with RESULT_OK.
 */
package com.pelmezo.competition.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.pelmezo.competition.MyApplication;
import com.pelmezo.competition.R;
import com.pelmezo.competition.config.BasicSetting;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.NetAide;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机验证界面
 */
public class CodeVerifyActivity extends BaseActivity {
	/**
	 * 用于显示页面标题
	 */
	private TextView titletext;
	/**
	 * 返回键
	 */
	private Button button_left;
	/**
	 * 带输入验证码的文本输入框
	 */
	private EditText et_code;
	/**
	 * 获取验证码的按钮
	 */
	private Button btn_getcode;
	/**
	 * 验证验证码的按钮
	 */
	private Button btn_verify;
	/**
	 * 上下文：当前类的实例。
	 */
	private Context context;
	/**
	 * Phone number taken from the launching intent; it is sent as "name" in both requests.
	 */
	private String phone = "";
	/**
	 * Trimmed text of et_code, captured on the verify tap before the worker thread in checkCode
	 * reads it.
	 */
	private String code = "";
	/**
	 * Static, so one instance is shared by all instances of the activity; every initListener call
	 * creates and initialises it again, and the location listener uses it.
	 */
	static MKSearch mkSerach;// 搜索模块
	LocationClient mLocClient;
	public MyApplication app;
	/**
	 * Last fix in bd09ll degrees, written on every location update.
	 */
	public double latitude = 0.0;
	public double longitude = 0.0;
	/**
	 * Last address from reverse geocoding. It stays "" until the first successful onGetAddrResult,
	 * and in that case getCode sends an empty "gps".
	 */
	public String current_Addr = "";
	public MyLocationListenner myListener = new MyLocationListenner();
	LocationData locData = null;
	/**
	 * Each worker thread writes its field before posting its message, so the handler reads the
	 * result of the request that just ended; getcodeResult also gates the verify tap.
	 */
	private HttpResult getcodeResult, checkResult;
	private boolean haveGetRes = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_verify);
		context = this;
		// initData must run before initListener: initListener reads app.mBMapManager and app is
		// only assigned in initData, so swapping the two calls throws NullPointerException.
		initView();
		initData();
		initListener();

	}

	@Override
	public Object initView() {
		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");
		titletext = (TextView) findViewById(R.id.titletext);
		titletext.setText("手机验证");
		button_left = (Button) findViewById(R.id.button_left);
		button_left.setVisibility(View.VISIBLE);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_verify = (Button) findViewById(R.id.btn_verify);

		return this;
	}

	@Override
	public Object initListener() {
		// Fetches the push registration id only while the global is still "", so the same id is
		// reused across screens and sent as "token".
		if ("".equals(Global.jpush_register_id)) {
			Global.jpush_register_id = JPushInterface.getRegistrationID(context);
		}
		button_left.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		btn_verify.setOnClickListener(this);
		mkSerach = new MKSearch();
		// Of all the search callbacks only the reverse-geocode result is used; the others are
		// empty.
		mkSerach.init(app.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0,
					int arg1) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0,
					int arg1, int arg2) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0,
					int arg1) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo address, int error) {
				// A non-zero error or a null address keeps the previous current_Addr.
				if (error != 0 || address == null) {
					return;
				}
				current_Addr = address.strAddr;
				haveGetRes = true;
			}
		});

		return this;
	}

	@Override
	public void initData() {
		// 获取地图控制器
		app = MyApplication.getInstance();
		// 初始化定位
		locData = new LocationData();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 asks for repeated fixes, and each fix triggers another reverse
		// geocode through MyLocationListenner.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			// The button is disabled and greyed before the request. Only handler case 2 with
			// FAILD_DIALOG, or case 3, enables it again, so after a successful send it stays
			// disabled.
			btn_getcode.setClickable(false);
			btn_getcode.setBackgroundResource(R.drawable.rec_grey_fill);
			getCode();
			break;
		case R.id.btn_verify:
			code = et_code.getText().toString().trim();
			if (code.equals("")) {
				ToastUtil.showShortToast(context, "请输入验证码!");
				break;
			}
			// Verify needs a get-code response whose code is not FAILD_DIALOG; any other code lets
			// the check go ahead.
			if (getcodeResult == null || getcodeResult.code == HttpCode.FAILD_DIALOG) {
				ToastUtil.showShortToast(context, "请先获取验证码!");
				break;
			}
			// 验证码交给服务器核对，应答里不带验证码
			checkCode();
			break;

		case R.id.button_left:
			finish();
			break;

		default:
			break;
		}// end switch
		// super.onClick runs after every branch, including the early breaks.
		super.onClick(v);
	}

	public void getCode() {
		// 首先判断网络连接是否有效
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.get_code);// 显示加载框
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// 设置返回参数
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "users/getmsg");
					args.put("name", phone);
					args.put("gps", current_Addr);
					args.put("token", Global.jpush_register_id);
					// "gps" carries whatever address the geocoder had delivered by the time this
					// thread runs.
					getcodeResult = NetAide.getHttpData(args);

					// 如果返回结果不为空
					if (getcodeResult != null) {
						// 2 means a response arrived and 3 means none did; the handler checks the
						// code inside the response.
						handler.sendEmptyMessage(2);
					}
					// 如果返回结果为空
					else {
						handler.sendEmptyMessage(3);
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

	/** 把输入的验证码交给服务器核对，核对通过时服务器返回该手机号的user_id */
	public void checkCode() {
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.please_wait);// 显示加载框
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "users/checkcode");
					args.put("name", phone);
					args.put("pass", code);
					checkResult = NetAide.getHttpData(args);
					if (checkResult != null) {
						// 0 means a response arrived and 1 means none did.
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
					Utils.dismissDialog();// 关闭加载框
				}
			});
			thread.start();
		} else {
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
				// A FAILD_DIALOG check only shows the server text, and the screen stays open for
				// another try.
				if (checkResult.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context, checkResult.dialog);
					break;
				}
				String user_id = "";
				try {
					// If data is not JSON or lacks "user_id", the exception is printed and user_id
					// stays "", which is still returned below.
					user_id = new JSONObject(checkResult.data).getString("user_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				// The new user id is handed back only when no uid is stored yet; when a uid is
				// stored, the caller gets "" under "user_id".
				String old_user_id = BasicSetting.getInstance(context).getUid();
				// 判断user_id是否存在
				if (old_user_id.equals("")) {// 不存在
					// 返回核对结果中的user_id
					intent.putExtra("user_id", user_id);
				} else {
					intent.putExtra("user_id", "");
				}
				// RESULT_OK is set for every check that is not FAILD_DIALOG, so the caller must
				// read the "user_id" extra to tell the cases apart.
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 1:
				ToastUtil.showShortToast(context, R.string.net_fail);
				break;
			case 2:
				if (getcodeResult.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context, getcodeResult.dialog);
					btn_getcode.setClickable(true);
					btn_getcode.setBackgroundResource(R.drawable.rec_red_drawable);
				} else{
					ToastUtil.showShortToast(context, "请查看手机短信验证码，并验证!");
				}
				
				break;
			case 3:
				ToastUtil.showShortToast(context, R.string.net_fail);
				btn_getcode.setClickable(true);
				btn_getcode.setBackgroundResource(R.drawable.rec_red_drawable);
				break;
			}
		}
	};

	protected void onDestroy() {
		// 退出时关闭mLocClient
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
			mLocClient = null;
		}
		super.onDestroy();
	}

	/**
	 * 定位监听，有更新位置的时候，记录经纬度并发起反地理编码获取地址
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// Converts degrees to the integer microdegrees GeoPoint takes, so latitude 39.915
			// becomes 39915000; the int cast drops anything past six decimals. The address comes
			// back in onGetAddrResult.
			mkSerach.reverseGeocode(new GeoPoint((int) (locData.latitude * 1E6),
					(int) (locData.longitude * 1E6)));
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}// end 验证码验证
