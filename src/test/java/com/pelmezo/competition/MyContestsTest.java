/*
 * Covers the my-contests tab as a logged-out user, through login, and when logged in. Sign-ups
 * made directly with signUp decide which contests appear as upcoming and which as completed. The
 * Before method moves contests 102 and 103 to start one day after the test runs, which keeps them
 * upcoming on any run date. Other checks cover the pay and detail screens, sharing, picking an
 * avatar from content, and replies that are refused or fail.
 */
package com.pelmezo.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.pelmezo.competition.activitygroup.MyMatchActivity;
import com.pelmezo.competition.config.BasicSetting;
import com.pelmezo.competition.match.MatchPayCompleteActivity;
import com.pelmezo.competition.mymatch.LoginActivity;
import com.pelmezo.competition.mymatch.RegistrationInfoActivity;
import com.pelmezo.competition.ui.MymatchrecordingActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyContestsTest extends AppTestBase {

	/** A picture file as the gallery would hand it out. */
	static File picture(String name) throws Exception {
		// The file is a 960 x 1600 JPEG in the cache directory. Later the avatar check expects the
		// shown bitmap to keep that 960 width.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(960, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** The contests whose sign-ups these tests expect in progress start tomorrow, on any date. */
	@Before
	public void contestsStartTomorrow() throws Exception {
		// Start times are epoch seconds. Adding 86400 puts them exactly one day after now.
		String tomorrow = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
		server.contest("102").put("start_time", tomorrow);
		server.contest("103").put("start_time", tomorrow);
	}

	@Test
	public void loginFromThePromptListsEachContestOnce() throws Exception {
		ActivityController<MyMatchActivity> tab = Robolectric.buildActivity(MyMatchActivity.class, new Intent()).setup();
		MyMatchActivity mine = tab.get();
		// Logged out, the right title button reads as login. A click both starts LoginActivity and
		// raises the login prompt checked next.
		assertEquals("登录", text(mine, R.id.text_right));
		click(mine, R.id.text_right);
		started(mine, LoginActivity.class);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲，您还没有登录哦 ！", shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Intent login = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		String userId = newUser(newPhone());
		// Contests 102 and 103 start tomorrow and count as upcoming, while 105 counts as
		// completed, giving the 2 and 1 rows asserted below.
		signUp(userId, "102", "8500");
		signUp(userId, "103", "0");
		signUp(userId, "105", "0");
		logIn(userId);
		// The result arrives between pause and resume. settled waits for the reload, and the
		// counts show the lists were not doubled.
		settled(() -> {
			tab.pause();
			shadowOf(mine).receiveResult(login, Activity.RESULT_OK, new Intent());
			return tab.resume();
		});
		assertEquals(2, count(mine, R.id.uncompleted_competition_info));
		assertEquals(1, count(mine, R.id.completed_competition_info));
	}

	@Test
	public void loggedInListsContestsPaysOpensDetailsAndKeepsTheAvatar() throws Exception {
		String userId = newUser(newPhone());
		signUp(userId, "102", "8500");
		signUp(userId, "105", "0");
		logIn(userId);
		MyMatchActivity mine = open(MyMatchActivity.class, new Intent());
		waitFor(() -> count(mine, R.id.uncompleted_competition_info) == 1);
		assertEquals("李雷", text(mine, R.id.mymatch_name));
		assertEquals("实验中学", text(mine, R.id.mymatch_school));
		assertEquals("获奖记录", text(mine, R.id.text_right));
		assertEquals(1, count(mine, R.id.completed_competition_info));
		assertEquals("2027年全国中小学作文竞赛", rowText(mine, R.id.completed_competition_info, 0, R.id.un_competition_name));
		assertEquals("2027年全国中小学英语竞赛", rowText(mine, R.id.uncompleted_competition_info, 0, R.id.competition_name));
		assertEquals("初中组", rowText(mine, R.id.uncompleted_competition_info, 0, R.id.examination_group));

		row(mine, R.id.uncompleted_competition_info, 0).findViewById(R.id.tv_pay_contest).performClick();
		Intent pay = started(mine, MatchPayCompleteActivity.class);
		// The sign-up cost of "8500" must reach the pay screen as a total of "85", along with the
		// sign-up's delivery address.
		assertEquals("85", pay.getStringExtra("total_money"));
		assertEquals("北京路1号", pay.getStringExtra("express_address"));

		clickRow(mine, R.id.uncompleted_competition_info, 0);
		RegistrationInfoActivity info = next(mine, RegistrationInfoActivity.class);
		waitFor(() -> text(info, R.id.registration_info_title).equals("2027年全国中小学英语竞赛"));
		assertEquals("李雷", ((android.widget.TextView) info.findViewById(R.id.registration_student_name)
				.findViewById(R.id.linear_details_info)).getText().toString());
		click(info, R.id.text_right);
		// OnekeyShare records shared texts in a static list, so the share click can be checked
		// without a real share dialog.
		assertTrue(OnekeyShare.sharedTexts.contains("我报名了2027年全国中小学英语竞赛\n\n  来自51竞赛"));

		click(mine, R.id.mymatch_image);
		Intent pick = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File avatar = picture("avatar.jpg");
		shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avatar)));
		ImageView image = (ImageView) mine.findViewById(R.id.mymatch_image);
		// The picked image must show at its full 960 width, and its path must be stored in
		// settings as the photo.
		waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 960);
		assertEquals(avatar.getPath(), BasicSetting.getInstance(mine).getPhoto());

		// An intent still queued from earlier is dropped, so started() checks the one this click
		// makes.
		shadowOf(mine).getNextStartedActivity();
		click(mine, R.id.text_right);
		started(mine, MymatchrecordingActivity.class);
	}

	@Test
	public void myContestsShowRefusalAndFailure() throws Exception {
		// The server does not know user 99999 and refuses with a toast. The next reply is then
		// made to fail.
		logIn("99999");
		open(MyMatchActivity.class, new Intent());
		waitForToast("用户不存在");
		server.answerNext("users/mycontest", null);
		open(MyMatchActivity.class, new Intent());
		// The latest toast must be the network-failure text, not just any earlier toast.
		waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.net_fail)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertNotNull(ShadowToast.getLatestToast());
	}
}
