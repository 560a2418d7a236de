/*
 * Exercises the contest tab and the notice screens against the shared server. The tab loads two
 * lists, contests in pages of 12 with a load-more control and notices newest first. Tests cover
 * loading pages, refetching a short page, opening details, the apply broadcast and logging in from
 * a prompt. Queued replies test refusal (codes 2001 and 2002) and failure (null), each shown as a
 * toast while the affected parts stay hidden or empty.
 */
package com.pelmezo.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.pelmezo.competition.activitygroup.MatchActivity;
import com.pelmezo.competition.match.MatchInfoActivity;
import com.pelmezo.competition.match.SubmitApplyActivity;
import com.pelmezo.competition.ui.NotifyInfoActivity;
import com.pelmezo.competition.ui.NotifyMoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MatchScreensTest extends AppTestBase {

	@Test
	public void contestsAndNoticesPageOpenAndMarkSigned() {
		MatchActivity match = open(MatchActivity.class, new Intent());
		// The first load gives 12 contests and 3 notices. A 13th contest appears only after
		// load-more.
		waitFor(() -> count(match, R.id.list_match) == 12 && count(match, R.id.list_second) == 3);
		assertEquals("第13号通知：请关注竞赛报名时间安排。", rowText(match, R.id.list_second, 0, R.id.tv_content));
		assertEquals("2027年全国中小学数学竞赛", rowText(match, R.id.list_match, 0, R.id.tv_title));
		assertEquals("2027.03.10", rowText(match, R.id.list_match, 0, R.id.tv_examtime));

		click(match, R.id.loadmore);
		waitFor(() -> count(match, R.id.list_match) == 13);
		View loadmore = match.findViewById(R.id.loadmore);
		// && makes the second click happen only if the first was handled. settled waits for both
		// requests before the count is checked.
		settled(() -> loadmore.performClick() && loadmore.performClick());
		assertEquals("a short page is fetched again, not doubled", 13, count(match, R.id.list_match));
		assertEquals("2027年全国中小学科技创新竞赛", rowText(match, R.id.list_match, 12, R.id.tv_title));

		// Notices are listed newest first, so row 0 is number 13 and row 1 is number 12.
		clickRow(match, R.id.list_second, 1);
		NotifyInfoActivity notify = next(match, NotifyInfoActivity.class);
		assertEquals("第12号通知：请关注竞赛报名时间安排。", text(notify, R.id.tv_content));
		clickRow(match, R.id.list_match, 2);
		// The third contest row carries contest id 103, following rows 0 and 1 with ids 101 and
		// 102.
		assertEquals("103", started(match, MatchInfoActivity.class).getStringExtra("contest_id"));

		assertTrue(row(match, R.id.list_match, 1).findViewById(R.id.btn_apply).isClickable());
		// The broadcast names contest 102, so only row 1's apply button must stop being clickable.
		// Row 0 still opens the form with id 101.
		match.sendBroadcast(new Intent(match.APPLY_MATCH_MSG).putExtra("contest_id", "102"));
		waitFor(() -> !row(match, R.id.list_match, 1).findViewById(R.id.btn_apply).isClickable());
		row(match, R.id.list_match, 0).findViewById(R.id.btn_apply).performClick();
		Intent apply = started(match, SubmitApplyActivity.class);
		assertEquals("101", apply.getStringExtra("contest_id"));
	}

	@Test
	public void matchScreenAnswersRefusalsMessagesAndFailures() throws Exception {
		// Two replies are queued: the notice list is refused with 2002 and the contest list fails.
		// Both toasts must show, and the notice block and load-more are hidden.
		server.answerNext("push/new", answer(2002, "", "通知暂停"));
		server.answerNext("contest/list", null);
		MatchActivity failed = open(MatchActivity.class, new Intent());
		waitForToast("通知暂停");
		waitForToast(failed.getString(R.string.net_fail));
		assertEquals(View.GONE, failed.findViewById(R.id.ll_second_list).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.loadmore).getVisibility());

		// Code 2001 with an empty array shows its dialog text, then the no-more-contests toast,
		// with an empty list.
		server.answerNext("contest/list", answer(2001, "[]", "暂无竞赛"));
		MatchActivity empty = open(MatchActivity.class, new Intent());
		waitForToast("暂无竞赛");
		waitForToast("没有更多竞赛!");
		assertEquals(0, count(empty, R.id.list_match));
	}

	@Test
	public void loginFromThePromptListsEachContestOnce() throws Exception {
		// settled lets the tab's first loads finish, so the count after login measures only the
		// reload.
		ActivityController<MatchActivity> tab = settled(() -> Robolectric.buildActivity(MatchActivity.class, new Intent()).setup());
		MatchActivity match = tab.get();

		match.showLoginDialog();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(match).peekNextStartedActivityForResult() != null);
		Intent login = shadowOf(match).getNextStartedActivityForResult().intent;
		logIn(newUser(newPhone()));
		settled(() -> {
			// The tab is paused, stopped and restarted, and the login result arrives before
			// resume. The 12 rows afterwards show the reload replaced the list instead of doubling
			// it.
			tab.pause().stop().restart();
			shadowOf(match).receiveResult(login, Activity.RESULT_OK, new Intent());
			return tab.resume();
		});
		assertEquals(12, count(match, R.id.list_match));
	}

	@Test
	public void allNoticesPageAndOpen() {
		NotifyMoreActivity more = open(NotifyMoreActivity.class, new Intent());
		waitFor(() -> count(more, R.id.list_second) == 12);
		click(more, R.id.ll_loadmore);
		waitFor(() -> count(more, R.id.list_second) == 13);
		// A failed refetch of the short page must keep its 13 rows. A successful one must not
		// append duplicates, and the last row is the oldest notice, number 1.
		server.answerNext("push/list", null);
		settled(() -> more.findViewById(R.id.ll_loadmore).performClick());
		assertEquals("a failed refetch keeps the short page", 13, count(more, R.id.list_second));
		settled(() -> more.findViewById(R.id.ll_loadmore).performClick());
		assertEquals(13, count(more, R.id.list_second));
		assertEquals("第1号通知：请关注竞赛报名时间安排。", rowText(more, R.id.list_second, 12, R.id.tv_content));
		clickRow(more, R.id.list_second, 12);
		NotifyInfoActivity info = next(more, NotifyInfoActivity.class);
		assertEquals("2026.12.01", text(info, R.id.tv_time));
		click(more, R.id.button_left);
		assertTrue(more.isFinishing());
	}

	@Test
	public void contestDetailShowsItAndApplyOpensTheForm() {
		// Contest 102's detail must become visible with its title and text. The apply button
		// passes the id and name on to the sign-up form.
		MatchInfoActivity info = open(MatchInfoActivity.class,
				new Intent().putExtra("contest_id", "102"));
		waitFor(() -> info.findViewById(R.id.ll_match_info).getVisibility() == View.VISIBLE);
		assertEquals("2027年全国中小学英语竞赛", text(info, R.id.tv_title));
		assertEquals("英语竞赛面向全市中小学生，分初赛和复赛。", text(info, R.id.tv_content));
		click(info, R.id.btn_apply);
		Intent form = started(info, SubmitApplyActivity.class);
		assertEquals("102", form.getStringExtra("contest_id"));
		assertEquals("2027年全国中小学英语竞赛", form.getStringExtra("contest_name"));

		// An unknown id gives the server's not-found toast, and the detail block never becomes
		// visible.
		MatchInfoActivity unknown = open(MatchInfoActivity.class,
				new Intent().putExtra("contest_id", "999"));
		waitForToast("竞赛不存在");
		assertFalse(unknown.findViewById(R.id.ll_match_info).getVisibility() == View.VISIBLE);
	}
}
