package com.pelmezo.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.pelmezo.competition.config.BasicSetting;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.mymatch.LoginActivity;
import com.pelmezo.competition.mymatch.RegisterActivity;
import com.pelmezo.competition.ui.CodeVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

	private static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void registerThroughTheLoginLinkThenLogIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		click(login, R.id.tv_register);
		ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		System.setProperty("competition.location", "31.2,121.5");
		RegisterActivity register;
		try {
			register = open(RegisterActivity.class, request.intent);
			waitFor(() -> !register.current_Addr.isEmpty());
		} finally {
			System.clearProperty("competition.location");
		}
		String phone = newPhone();
		setText(register, R.id.et_phone, "1234");
		click(register, R.id.btn_getcode);
		assertEquals("输入的手机号格式不对!", latestToast());
		setText(register, R.id.et_phone, phone);
		click(register, R.id.btn_getcode);
		waitForProgress();
		assertEquals("31.200000,121.500000", server.codeRequest(phone).getString("gps"));
		setText(register, R.id.et_pwd, "000000x");
		click(register, R.id.btn_register);
		waitForToast("验证码不正确");
		assertEquals("", text(register, R.id.et_phone));
		String code = server.codeRequest(phone).getString("pass");
		setText(register, R.id.et_phone, phone);
		setText(register, R.id.et_pwd, code);
		click(register, R.id.btn_register);
		waitFor(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

		shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
		assertEquals(phone, text(login, R.id.et_phone));
		assertEquals(code, text(login, R.id.et_pwd));
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		String userId = server.user(phone).getString("user_id");
		assertEquals(userId, BasicSetting.getInstance(login).getUid());
		assertEquals(phone, BasicSetting.getInstance(login).getPhone());
		assertEquals(userId, Global.UserID);
		assertTrue(Global.loginStatus);
		waitFor(() -> JPushInterface.getRegistrationID(login).equals(server.user(phone).optString("token")));
	}

	@Test
	public void loginRefusesWrongInputThenStoresThePushIdAsToken() throws Exception {
		String phone = newPhone();
		newUser(phone);
		LoginActivity login = open(LoginActivity.class, new Intent());
		setText(login, R.id.et_phone, "2" + phone.substring(1));
		click(login, R.id.btn_login);
		assertEquals("请输入正确的手机号!", latestToast());
		setText(login, R.id.et_phone, phone);
		click(login, R.id.btn_login);
		assertEquals("请输入密码!", latestToast());
		setText(login, R.id.et_pwd, "wrong");
		click(login, R.id.btn_login);
		waitForToast("手机号或密码错误");
		assertEquals("", text(login, R.id.et_phone));
		assertEquals("", text(login, R.id.et_pwd));
		assertFalse(Global.loginStatus);

		server.answerNext("users/login", null);
		setText(login, R.id.et_phone, phone);
		setText(login, R.id.et_pwd, "wrong");
		click(login, R.id.btn_login);
		waitForToast(login.getString(R.string.net_fail));
		assertTrue(login.findViewById(R.id.btn_login).isClickable());

		setText(login, R.id.et_pwd, server.codeRequest(phone).getString("pass"));
		click(login, R.id.btn_login);
		waitFor(login::isFinishing);
		waitFor(() -> JPushInterface.getRegistrationID(login).equals(server.user(phone).optString("token")));
	}

	@Test
	public void registerShowsTakenPhoneAndRefusedCode() throws Exception {
		String phone = newPhone();
		newUser(phone);
		RegisterActivity register = open(RegisterActivity.class, new Intent());
		setText(register, R.id.et_phone, phone);
		server.answerNext("users/getmsg", answer(2002, "", "发送太频繁"));
		click(register, R.id.btn_getcode);
		waitForToast("发送太频繁");
		assertTrue(register.findViewById(R.id.btn_getcode).isClickable());
		click(register, R.id.btn_getcode);
		waitForProgress();
		setText(register, R.id.et_pwd, server.codeRequest(phone).getString("pass"));
		click(register, R.id.btn_register);
		waitForToast("该手机号已注册");
		assertFalse(register.isFinishing());
		assertEquals("", text(register, R.id.et_phone));
	}

	@Test
	public void phoneCheckGivesTheUserIdForTheRightCode() throws Exception {
		String phone = newPhone();
		String userId = newUser(phone);
		CodeVerifyActivity verify = open(CodeVerifyActivity.class, new Intent().putExtra("phone", phone));
		click(verify, R.id.btn_verify);
		assertEquals("请输入验证码!", latestToast());
		setText(verify, R.id.et_code, "123456");
		click(verify, R.id.btn_verify);
		assertEquals("请先获取验证码!", latestToast());
		click(verify, R.id.btn_getcode);
		waitForToast("请查看手机短信验证码，并验证!");
		String code = server.codeRequest(phone).getString("pass");
		setText(verify, R.id.et_code, code.equals("123456") ? "654321" : "123456");
		click(verify, R.id.btn_verify);
		waitForToast("验证码不正确");
		setText(verify, R.id.et_code, code);
		server.answerNext("users/checkcode", answer(2002, "", "验证码已过期"));
		click(verify, R.id.btn_verify);
		waitForToast("验证码已过期");
		assertFalse("the server, not the screen, checks the code", verify.isFinishing());
		click(verify, R.id.btn_verify);
		waitFor(verify::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
		assertEquals(userId, shadowOf(verify).getResultIntent().getStringExtra("user_id"));
	}
}
