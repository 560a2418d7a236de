package com.pelmezo.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CheckBox;

import com.pelmezo.competition.match.CompeteSubmitActivity;
import com.pelmezo.competition.match.ItemSelectActivity;
import com.pelmezo.competition.match.MatchPayCompleteActivity;
import com.pelmezo.competition.match.SubmitApplyActivity;
import com.pelmezo.competition.ui.ShareActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import billing.PayService;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTestBase {

	/** Picks a row of ItemSelectActivity for the form, as the user would. */
	private static void pick(SubmitApplyActivity form, int rowId, int sel_index, int position) {
		click(form, rowId);
		// Robolectric only records the for-result request, so the intent is taken here and the
		// selection screen is built from it by hand.
		ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		// startActivityForResult also lands in the plain started list; draining it here keeps
		// later started() calls and null checks from seeing picker intents.
		shadowOf(form).getNextStartedActivity();
		// sel_index tells ItemSelectActivity which list to load: 2 for group, 4 for class and 6
		// for place in this test's calls.
		assertEquals(sel_index, request.intent.getIntExtra("sel_index", -1));
		ItemSelectActivity select = open(ItemSelectActivity.class, request.intent);
		// The rows come from the server, so this waits until there are more rows than the position
		// that will be clicked.
		waitFor(() -> count(select, R.id.list_second) > position);
		clickRow(select, R.id.list_second, position);
		assertTrue(select.isFinishing());
		// Handing the selector's result code and intent to the form runs its onActivityResult,
		// which fills the row's text and the ids that the submit extras later carry.
		shadowOf(form).receiveResult(request.intent, shadowOf(select).getResultCode(),
				shadowOf(select).getResultIntent());
	}

	@Test
	public void signUpFormPicksFromTheServerAndRefusesWrongFields() {
		SubmitApplyActivity form = open(SubmitApplyActivity.class, new Intent()
				.putExtra("contest_id", "101").putExtra("contest_name", "数学竞赛"));
		setText(form, R.id.et_name, "李雷");
		// With only a name entered, the first refusal is for the group, the first picker not yet
		// chosen.
		click(form, R.id.btn_submit_apply);
		assertEquals("请选择组别!", ShadowToast.getTextOfLatestToast());
		// Row 1 of groups, row 2 of classes and row 0 of places give ids 2, 13 and 21, checked in
		// the extras below.
		pick(form, R.id.rl_group, 2, 1);
		pick(form, R.id.rl_class, 4, 2);
		pick(form, R.id.rl_place, 6, 0);
		assertEquals("初中组", text(form, R.id.tv_group));
		setText(form, R.id.et_school, "实验中学");
		// A ten-digit number is refused; the eleven-digit 13912345678 later passes.
		setText(form, R.id.et_phone, "2390000000");
		click(form, R.id.btn_submit_apply);
		assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
		// The phone is still wrong here, yet the toast is about the name, so the name is checked
		// before the phone.
		setText(form, R.id.et_name, "");
		click(form, R.id.btn_submit_apply);
		assertEquals("请输入学生姓名!", ShadowToast.getTextOfLatestToast());
		// None of the refused submits started an activity.
		assertEquals(null, shadowOf(form).getNextStartedActivity());

		setText(form, R.id.et_name, "李雷");
		setText(form, R.id.et_phone, "13912345678");
		click(form, R.id.btn_submit_apply);
		Intent submit = started(form, CompeteSubmitActivity.class);
		String[][] extras = { { "contest_id", "101" }, { "contest_name", "数学竞赛" }, { "grade_id", "2" },
				{ "grade_name", "初中组" }, { "class_id", "13" }, { "sel_class", "三年级" },
				{ "place_id", "21" }, { "sel_place", "市第一中学" }, { "school", "实验中学" },
				{ "cname", "李雷" }, { "phone", "13912345678" } };
		// Each extra's key is also the failure message, so a mismatch names the field.
		for (String[] kv : extras) {
			assertEquals(kv[0], kv[1], submit.getStringExtra(kv[0]));
		}
	}

	private static Intent submitIntent(String contestId) {
		return new Intent().putExtra("contest_id", contestId).putExtra("contest_name", "数学竞赛")
				.putExtra("grade_id", "2").putExtra("grade_name", "初中组").putExtra("class_id", "12")
				.putExtra("sel_class", "二年级").putExtra("place_id", "21").putExtra("sel_place", "市第一中学")
				.putExtra("school", "实验中学").putExtra("cname", "韩梅梅").putExtra("phone", "13912345678");
	}

	private static String total(Activity activity) {
		return text(activity, R.id.tv_total_pay);
	}

	@Test
	public void feesSumWithDiscountsThenSignUpAndPay() throws Exception {
		String userId = newUser(newPhone());
		logIn(userId);
		// A one-element array lets the anonymous receiver hand out the contest id carried by the
		// applyed broadcast.
		String[] broadcast = new String[1];
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcast[0] = intent.getStringExtra("contest_id");
			}
		}, new IntentFilter("com.pelmezo.competition.match.applyed"));

		CompeteSubmitActivity submit = open(CompeteSubmitActivity.class, submitIntent("101"));
		waitFor(() -> count(submit, R.id.list_fee) == 3);
		// At first only the necessary row is ticked, and it can't be unticked: 60 less the app
		// discount of 5 gives 55.0.
		assertEquals("necessary fee 60 less the app discount 5", "55.0", total(submit));
		CheckBox necessary = (CheckBox) row(submit, R.id.list_fee, 0).findViewById(R.id.radio_fee);
		assertTrue(necessary.isChecked());
		assertFalse(necessary.isEnabled());
		((CheckBox) row(submit, R.id.list_fee, 1).findViewById(R.id.radio_fee)).performClick();
		// Ticking row 1 adds 25, giving 80.0.
		waitFor(() -> total(submit).equals("80.0"));
		((CheckBox) submit.findViewById(R.id.radio_pay_phone)).setChecked(false);
		// Unticking pay by phone removes the app discount: 80 + 5 = 85.0.
		assertEquals("85.0", total(submit));

		click(submit, R.id.btn_share);
		ShadowActivity.IntentForResult share = shadowOf(submit).getNextStartedActivityForResult();
		assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
		// A RESULT_OK from the share screen applies the share discount of 3: 85 - 3 = 82.0.
		// Ticking pay by phone again takes off 5, giving 77.0.
		shadowOf(submit).receiveResult(share.intent, Activity.RESULT_OK, null);
		assertEquals("82.0", total(submit));
		((CheckBox) submit.findViewById(R.id.radio_pay_phone)).setChecked(true);
		assertEquals("77.0", total(submit));

		click(submit, R.id.btn_submit_complete);
		// The express address is required before submitting.
		assertEquals("请输入您的快递地址!", ShadowToast.getTextOfLatestToast());
		setText(submit, R.id.et_express_address, "北京路1号");
		click(submit, R.id.btn_submit_complete);
		waitFor(submit::isFinishing);
		JSONObject sign = server.signs().get(server.signs().size() - 1);
		assertEquals(userId, sign.getString("user_id"));
		// The cost goes to the server in fen: 77.0 yuan is 7700.
		assertEquals(7700, sign.getInt("cost"));
		assertEquals("北京路1号", sign.getString("send"));
		// After a successful sign-up the applyed broadcast carries the contest id, and the pay
		// screen gets the same total and address.
		waitFor(() -> "101".equals(broadcast[0]));
		MatchPayCompleteActivity pay = next(submit, MatchPayCompleteActivity.class);
		assertEquals("77.0", text(pay, R.id.tv_total_pay));
		assertEquals("北京路1号", text(pay, R.id.tv_express_address));

		// Signing up a second time for contest 101 as the same user is refused with the server's
		// message, and the screen stays open.
		CompeteSubmitActivity again = open(CompeteSubmitActivity.class, submitIntent("101"));
		waitFor(() -> count(again, R.id.list_fee) == 3);
		setText(again, R.id.et_express_address, "北京路1号");
		click(again, R.id.btn_submit_complete);
		waitForToast("您已报名该竞赛");
		assertFalse(again.isFinishing());
	}

	@Test
	public void freeContestSignsUpWithoutPayScreenAndRefusedFeesShowTheMessage() throws Exception {
		logIn(newUser(newPhone()));
		CompeteSubmitActivity free = open(CompeteSubmitActivity.class, submitIntent("113"));
		waitFor(() -> total(free).equals("0.0"));
		setText(free, R.id.et_express_address, "北京路2号");
		click(free, R.id.btn_submit_complete);
		waitFor(free::isFinishing);
		// With a zero total the screen finishes without starting the pay screen.
		assertEquals(null, shadowOf(free).getNextStartedActivity());

		// A refused charge answer is shown as a toast, and the fee list stays empty.
		server.answerNext("contest/charge", answer(2002, "", "报名已截止"));
		CompeteSubmitActivity closed = open(CompeteSubmitActivity.class, submitIntent("101"));
		waitForToast("报名已截止");
		assertEquals(0, count(closed, R.id.list_fee));
	}

	@Test
	public void feesWithCentsAreSubmittedToTheFen() throws Exception {
		logIn(newUser(newPhone()));
		// A single necessary fee of 2.1 with no discounts must reach the server as exactly 210
		// fen.
		server.answerNext("contest/charge", answer(2000, "{\"discount_app\":0,\"discount_share\":0,"
				+ "\"charges\":[{\"content\":\"报名费\",\"cost\":\"2.1\",\"necessary\":\"1\"}]}", ""));
		CompeteSubmitActivity submit = open(CompeteSubmitActivity.class, submitIntent("104"));
		waitFor(() -> total(submit).equals("2.1"));
		setText(submit, R.id.et_express_address, "北京路3号");
		click(submit, R.id.btn_submit_complete);
		waitFor(submit::isFinishing);
		assertEquals(210, server.signs().get(server.signs().size() - 1).getInt("cost"));
	}

	@Test
	public void payScreenAnswersUnpaidAndCloses() {
		Intent intent = new Intent().putExtra("total_money", "55.0").putExtra("express_address", "北京路1号")
				.putExtra("contest_id", "101").putExtra("contest_name", "数学竞赛").putExtra("indent_id", "9");
		MatchPayCompleteActivity pay = open(MatchPayCompleteActivity.class, intent);
		assertEquals("55.0", text(pay, R.id.tv_total_pay));
		// While PayService answers unpaid, Alipay toasts 支付未完成 and online banking leaves the
		// screen open.
		click(pay, R.id.btn_alipay);
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		click(pay, R.id.btn_ebanks);
		assertFalse(pay.isFinishing());
		// setPaidForTest sets a static flag, so the finally resets it to unpaid for the tests that
		// follow.
		PayService.setPaidForTest(true);
		try {
			click(pay, R.id.btn_ebanks);
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
			assertTrue(pay.isFinishing());
		} finally {
			PayService.setPaidForTest(false);
		}
		MatchPayCompleteActivity finish = open(MatchPayCompleteActivity.class, intent);
		// The finish button closes the screen without paying.
		click(finish, R.id.btn_pay_finish);
		assertTrue(finish.isFinishing());
	}
}
