/*
 * Logs a user in by phone number and password, then stores the returned profile. A login click
 * validates both fields and disables the button, and login() sends the request on a background
 * thread. That thread saves the response in the shared field loginResult and signals the
 * main-thread handler with message 0 (response) or 1 (no response). On any response code other
 * than failure, the handler calls initData to clear the "user_info" preferences and store the
 * profile in BasicSetting and Global. It then uploads the push registration ID, returns RESULT_OK
 * and finishes. The register link opens RegisterActivity, whose result prefills the form.
 */
package com.pelmezo.competition.mymatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelmezo.competition.R;
import com.pelmezo.competition.config.BasicSetting;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpCode;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.NetAide;
import com.pelmezo.competition.utils.StringUtils;
import com.pelmezo.competition.utils.ToastUtil;
import com.pelmezo.competition.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心登陆界面
 *
 */
public class LoginActivity extends BaseActivity {

	private Button btn_login;
	private TextView tv_register;
	private Context context;

	/**
	 * Request code that lets onActivityResult recognise the result coming back from registration.
	 */
	private final int GET_REGISTER = 2;

	/** 输入框 */
	private EditText et_phone, et_pwd;
	/** 输入手机号和密码 */
	private String phone, pwd;
	/**
	 * Written by the login thread and read by the handler and initData; the handler runs only
	 * after the thread has sent its message, so it sees the assigned value.
	 */
	private HttpResult loginResult;
	private BasicSetting basicSetting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		initView();
		initListener();

	}

	public Object initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		return this;
	}

	public Object initListener() {
		// The push registration ID is fetched only while Global holds the empty string, so a value
		// already obtained is reused.
		if ("".equals(Global.jpush_register_id)) {
			Global.jpush_register_id = JPushInterface.getRegistrationID(context);
		}
		btn_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		return this;
	}

	public void initData() {

		SharedPreferences sp = context.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// Every entry in the "user_info" preferences is wiped before the new profile is written.
		sp.edit().clear().commit();
		Global.loginStatus = true;
		basicSetting = BasicSetting.getInstance(context);
		// Parsing happens only when the response carries data. A missing key throws JSONException,
		// which is printed, and the store calls after that key are skipped.
		if (!StringUtils.isEmpty(loginResult.data)) {
			try {
				JSONObject jo = new JSONObject(loginResult.data);
				basicSetting.storeUid(jo.getString("user_id"));
				basicSetting.storeName(jo.getString("name"));
				basicSetting.storeCname(jo.getString("cname"));
				basicSetting.storeAddress(jo.getString("address"));
				basicSetting.storePhone(jo.getString("phone"));
				basicSetting.storePhoto(jo.getString("photo"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Global is filled from BasicSetting rather than from the JSON, so it holds whatever is
		// stored there even when parsing failed or data was empty.
		Global.UserID = basicSetting.getUid();
		Global.username = basicSetting.getName();
	}

	// 更新极光注册码
	public void updateJpushRegisterID() {

		// Without a network the update is skipped silently; otherwise it runs on its own thread
		// and its result is only logged.
		if (Utils.isNetworkAvailable(context)) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {

					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "users/updatetoken");
					// Relies on Global.UserID, which initData sets just before this method is
					// called.
					args.put("user_id", Global.UserID);
					args.put("token", Global.jpush_register_id);

					HttpResult updateJpushRegisterIDResult = NetAide
							.getHttpData(args);
					if (updateJpushRegisterIDResult != null) {
						Log.e("updateJpushRegisterID", "---->"
								+ updateJpushRegisterIDResult.data);
					}
				}
			});

			thread.start();
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:

			phone = et_phone.getText().toString().trim();
			pwd = et_pwd.getText().toString().trim();
			// Validation stops at the first bad field, shows a toast and leaves the button
			// enabled.
			if (!Utils.isMobileNO(phone)) {
				ToastUtil.showShortToast(context, "请输入正确的手机号!");
				break;
			}
			if (StringUtils.isEmpty(pwd)) {
				ToastUtil.showShortToast(context, "请输入密码!");
				break;
			}
			// Disabling and greying the button blocks repeat submissions until the handler
			// re-enables it on failure.
			btn_login.setClickable(false);
			btn_login.setBackgroundResource(R.drawable.rec_grey_fill);
			login();
			break;
		case R.id.tv_register:
			Utils.startActivityForResult(this, RegisterActivity.class, null,
					GET_REGISTER);
			break;
		}
		super.onClick(v);
	}

	public void login() {

		if (Utils.isNetworkAvailable(context)) {

			Utils.showProgressDialog(context, R.string.please_wait,
					R.string.go_login);
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {

					NetAide.HttpArgs args = new NetAide.HttpArgs();
					args.put("r", "users/login");
					args.put("name", phone);
					args.put("pass", pwd);

					// A null result means there was no usable response, and it is reported as
					// message 1.
					loginResult = NetAide.getHttpData(args);

					if (loginResult != null) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}

					Utils.dismissDialog();
				}
			});
			thread.start();

		} else {
			// With no connection, no request is made and a notice dialog is shown instead.
			Utils.showDialog2(context, "您的网络无连接", "提示");
		}
	}

	/**
	 * Created on the activity's thread, so the view updates driven by the login result run there
	 * rather than on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				// FAILD_DIALOG shows the server message, restores the red clickable button, clears
				// both fields and ends the case. Any other code counts as a successful login, and
				// SUCCESS_DIALOG additionally shows the server message.
				if (loginResult.code == HttpCode.FAILD_DIALOG) {
					ToastUtil.showShortToast(context, loginResult.dialog);
					btn_login.setClickable(true);
					btn_login.setBackgroundResource(R.drawable.rec_red_drawable);
					et_phone.setText("");
					et_pwd.setText("");
					break;
				} else if (loginResult.code == HttpCode.SUCCESS_DIALOG) {
					ToastUtil.showShortToast(context, loginResult.dialog);
				}
				initData();
				// 上传极光注册码
				updateJpushRegisterID();
				// RESULT_OK tells the caller that login completed.
				setResult(RESULT_OK);
				finish();
				break;
			case 1:
				ToastUtil.showShortToast(context, R.string.net_fail);
				btn_login.setClickable(true);
				btn_login.setBackgroundResource(R.drawable.rec_red_drawable);
				break;
			}
		}
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful registration fills the form, and data is read without a null check, so
		// RegisterActivity must return an Intent along with RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == GET_REGISTER) {
			String phone = data.getStringExtra("phone");
			String pwd = data.getStringExtra("pwd");
			et_phone.setText(phone);
			et_pwd.setText(pwd);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
