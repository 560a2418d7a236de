/*
 * Registration screen that asks the server for a verification code and then registers the typed
 * phone number and password. Both requests run on worker threads and report back to the handler
 * with message codes: 0 and 1 for registration, 2 and 3 for the code. Meanwhile the location
 * client delivers a fix about every second, and each fix is reverse-geocoded so that current_Addr
 * holds the latest address string, which getCode sends with the request. On successful
 * registration the phone number and password go back to the caller as the activity result.
 */
package com.pelmezo.competition.mymatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.NetAide;
import com.pelmezo.competition.utils.StringUtils;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.utils.Utils;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends BaseActivity {

	private EditText et_phone, et_pwd;

	private Button btn_getcode, btn_register;

	private Context context;

	private HttpResult registerResult, getcodeResult;

	/**
	 * Written on the UI thread in onClick, then read by the worker threads as request parameters
	 * and by the handler when it builds the result intent.
	 */
	String phone = "", pwd = "";// 注册账号和密码

	private final String TAG = "RegisterActivity";

	public MyApplication app;

	/********** 获取当前位置相关组件 *********/
	public double latitude = 0.0; // 纬度
	public double longitude = 0.0;// 经度

	/**
	 * Stays empty until the first successful reverse-geocode reply, so a code request made before
	 * then sends an empty gps parameter.
	 */
	public String current_Addr = "";

	public MyLocationListenner myListener = new MyLocationListenner();

	LocationClient mLocClient;

	/**
	 * Static, so one instance is shared by all instances of this activity; each initListener call
	 * replaces it with a search bound to the current activity's listener.
	 */
	static MKSearch mkSerach;

	LocationData locData = null;

	private boolean haveGetRes = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		context = this;
		initView();
		// initData must run before initListener because initData assigns app, and initListener
		// passes app.mBMapManager to the search init; if the order were swapped, app would still
		// be null there.
		initData();
		initListener();
	}

	@Override
	public Object initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_register = (Button) findViewById(R.id.btn_register);
		return this;
	}

	@Override
	public Object initListener() {
		// Fetches the push registration id only while the shared value is still empty, so an id
		// already stored is kept; getCode later sends it as the token.
		if ("".equals(Global.jpush_register_id)) {
			Global.jpush_register_id = JPushInterface.getRegistrationID(context);
		}
		btn_getcode.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		
		mkSerach = new MKSearch();
		mkSerach.init(app.mBMapManager, new MKSearchListener() {

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {

			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {

			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {

			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo address, int error) {
				// A non-zero error or a null address keeps the previous current_Addr, so an
				// earlier good address survives a failed lookup.
				if (error != 0 || address == null) {
					return;
				}
				current_Addr = address.strAddr;
				haveGetRes = true;
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}
		});

		return this;
	}

	@Override
	public void initData() {
		app = MyApplication.getInstance();
		
		locData = new LocationData();
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms scan span asks for a fix about once per second, and every fix starts another
		// reverse-geocode request.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:// 获取验证码
			phone = et_phone.getText().toString().trim();
			if (!Utils.isMobileNO(phone)) {
				ToastUtil.showShortToast(context, "输入的手机号格式不对!");
				break;
			}
			Log.e(TAG, "current_Addr----->"+current_Addr);
			// Disabled so repeated taps can't send duplicate code requests; only the handler
			// re-enables it, on a failed reply or on no response.
			btn_getcode.setClickable(false);
			btn_getcode.setBackgroundResource(R.drawable.rec_grey_fill);
			getCode();
			break;

		case R.id.btn_register:
			phone = et_phone.getText().toString().trim();
			pwd = et_pwd.getText().toString().trim();
			if (!Utils.isMobileNO(phone)) {
				ToastUtil.showShortToast(context, "输入的手机号格式不对!");
				break;
			}
			if (StringUtils.isEmpty(pwd)) {
				ToastUtil.showShortToast(context, "请输入密码!");
				break;
			}
			// A null getcodeResult means no code request has come back yet; a reply carrying the
			// failure-dialog code also blocks registration.
			if(null==getcodeResult||getcodeResult.code==HttpCode.FAILD_DIALOG){
				ToastUtil.showShortToast(context, "请先获取验证码!");
				break;
			}
			// 验证码由服务器在注册时核对，应答里不带验证码
			btn_register.setClickable(false);//点下去不让点了等结果
			btn_register.setBackgroundResource(R.drawable.rec_grey_fill);
			// The value passed here is sent as the "pass" parameter by goRegister.
			goRegister(pwd);
			break;
		}
		super.onClick(v);
	}

	/**
	 * Sends phone and the given value to the server off the UI thread. Any non-null reply posts
	 * message 0, where the handler tells success from a server-reported failure; a null reply
	 * posts 1. With no network it only shows a dialog.
	 */
	public void goRegister(final String code) {
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.go_register);
			Thread thread = new Thread(new Runnable() {// 开始执行异步线程连接服务器
						@Override
						public void run() {
							NetAide.HttpArgs args = new NetAide.HttpArgs();
							args.put("r", "users/regist"); // 包含服务器的类和方法名
							args.put("name", phone);
							args.put("pass", code);
							registerResult = NetAide.getHttpData(args);
							if (registerResult!=null) {
								handler.sendEmptyMessage(0);// 成功
							} else {
								handler.sendEmptyMessage(1);// 联网失败
							}
							Utils.dismissDialog(); // 取消加载中提示框
						}
					});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}
	}
	
	/**
	 * Same pattern as goRegister, but it sends phone, the last geocoded address and the push id,
	 * and posts message 2 for a reply or 3 for none.
	 */
	public void getCode() {
		if (Utils.isNetworkAvailable(context)) {
			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.get_code);
			Thread thread = new Thread(new Runnable() {// 开始执行异步线程连接服务器
						@Override
						public void run() {
							NetAide.HttpArgs args = new NetAide.HttpArgs();
							args.put("r", "users/getmsg"); // 包含服务器的类和方法名
							args.put("name", phone);
							args.put("gps", current_Addr);
							args.put("token", Global.jpush_register_id);
							getcodeResult = NetAide.getHttpData(args);
							if (getcodeResult!=null) {
								handler.sendEmptyMessage(2);// 成功
							} else {
								handler.sendEmptyMessage(3);// 联网失败
							}
							Utils.dismissDialog(); // 取消加载中提示框
						}
					});
			thread.start();
		} else {
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null && mLocClient.isStarted()) {
			// Stops location updates so the listener stops calling into the destroyed activity;
			// setting the field to null records that it was stopped.
			mLocClient.stop();
			mLocClient = null;
		}
		super.onDestroy();
	}

	/*
	接收结果信息
	 */
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 成功,注册成功可以返回,或者回到登陆Activity并把账号和密码传过去
				// On a server-reported failure both buttons come back and both fields are cleared,
				// so the user must enter the number again and ask for a new code.
				if(registerResult.code==HttpCode.FAILD_DIALOG){
					ToastUtil.showShortToast(context, registerResult.dialog);
					
					btn_register.setClickable(true);
					btn_register.setBackgroundResource(R.drawable.rec_red_drawable);
					btn_getcode.setClickable(true);
					btn_getcode.setBackgroundResource(R.drawable.rec_red_drawable);
					et_phone.setText("");
					et_pwd.setText("");
					return;
				}
				ToastUtil.showShortToast(context, "恭喜您，注册成功!");
				// The caller receives RESULT_OK with the registered phone number and password as
				// extras.
				Intent intent = new Intent();
				intent.putExtra("phone", phone);
				intent.putExtra("pwd", pwd);
				setResult(RESULT_OK, intent);
				finish();
				break;

			case 1:// 联网失败
				ToastUtil.showShortToast(context, R.string.net_fail);
				btn_register.setClickable(true);
				btn_register.setBackgroundResource(R.drawable.rec_red_drawable);
				btn_getcode.setClickable(true);
				btn_getcode.setBackgroundResource(R.drawable.rec_red_drawable);
				break;
			case 2:// 成功
				// Only a failure is shown. On success the code button stays disabled, and the
				// stored non-failure result now lets registration proceed.
				if(getcodeResult.code==HttpCode.FAILD_DIALOG){
					ToastUtil.showShortToast(context, getcodeResult.dialog);
					btn_getcode.setClickable(true);
					btn_getcode.setBackgroundResource(R.drawable.rec_red_drawable);
				}
				break;

			case 3:// 联网失败
				ToastUtil.showShortToast(context, R.string.net_fail);
				btn_getcode.setClickable(true);
				btn_getcode.setBackgroundResource(R.drawable.rec_red_drawable);
				break;
			default:
				break;
			}
		};
	};
	
	/***
	 * 接收百度定位回调
	 * */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;

			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();

			latitude = location.getLatitude();
			longitude = location.getLongitude();
			// 反向地理编码获取当前地址
			mkSerach.reverseGeocode(new GeoPoint(
					(int) (locData.latitude * 1E6),
					(int) (locData.longitude * 1E6)));
		}

		public void onReceivePoi(BDLocation poiLocation) {
			
		}
	}
}
