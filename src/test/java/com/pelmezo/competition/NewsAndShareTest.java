package com.pelmezo.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.pelmezo.competition.activitygroup.EnterInfoActivity;
import com.pelmezo.competition.bean.NewUpgrade;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.mymatch.ShareMyContestActivity;
import com.pelmezo.competition.ui.ShareActivity;
import com.pelmezo.competition.ui.UpgradeInfoActivity;
import com.pelmezo.competition.utils.NetAide;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsAndShareTest extends AppTestBase {

	@Test
	public void studyNewsListsSearchesAndOpensWithShare() {
		EnterInfoActivity news = settled(() -> open(EnterInfoActivity.class, new Intent()));
		// The unfiltered list has four rows. Each search below narrows it to one, and an empty
		// query text brings all four back.
		assertEquals(4, count(news, R.id.list_second));
		news.onQueryTextSubmit("政策");
		waitFor(() -> count(news, R.id.list_second) == 1);
		assertEquals("中考政策解读", rowText(news, R.id.list_second, 0, R.id.tv_title));
		news.onQueryTextChange("");
		waitFor(() -> count(news, R.id.list_second) == 4);
		news.onQueryTextChange("招生");
		waitFor(() -> count(news, R.id.list_second) == 1);
		assertEquals("高中自主招生简章", rowText(news, R.id.list_second, 0, R.id.tv_title));

		// Opening a row passes that item to UpgradeInfoActivity, which loads its title and content
		// in turn.
		clickRow(news, R.id.list_second, 0);
		UpgradeInfoActivity info = next(news, UpgradeInfoActivity.class);
		waitFor(() -> text(info, R.id.tv_title).equals("高中自主招生简章"));
		assertEquals("高中自主招生简章：详细内容请见学校通知。", text(info, R.id.tv_content));
		click(info, R.id.text_right);
		waitFor(info::isFinishing);
		// sharedTexts is static and no code shown here clears it, so earlier tests may have added
		// entries; contains is used instead of equality. The shared text is the content, a blank
		// line and the signature suffix.
		assertTrue(OnekeyShare.sharedTexts.contains("高中自主招生简章：详细内容请见学校通知。\n\n  来自51竞赛"));
	}

	@Test
	public void newsScreenShowsRefusalAndFailure() throws Exception {
		EnterInfoActivity news = settled(() -> open(EnterInfoActivity.class, new Intent()));
		assertEquals(4, count(news, R.id.list_second));
		// A 2002 answer has its dialog text shown as a toast, and the list keeps its four earlier
		// rows.
		server.answerNext("upgrade/search", answer(2002, "", "搜索太频繁"));
		news.onQueryTextSubmit("中考");
		waitForToast("搜索太频繁");
		assertEquals(4, count(news, R.id.list_second));
		// A null scripted answer makes the next search fail as a network error, which is shown
		// with the net_fail string.
		server.answerNext("upgrade/search", null);
		news.onQueryTextSubmit("中考");
		waitForToast(news.getString(R.string.net_fail));
		assertEquals(4, count(news, R.id.list_second));

		NewUpgrade item = new NewUpgrade();
		item.id = "1";
		// A 2000 answer whose data has a title but no time field; the detail screen must stay open
		// rather than finish.
		server.answerNext("upgrade/info", answer(2000, "{\"title\":\"无时间\"}", ""));
		UpgradeInfoActivity info = settled(() -> open(UpgradeInfoActivity.class, new Intent().putExtra("upgradenew", item)));
		assertFalse("an answer without its time shows nothing", info.isFinishing());
	}

	@Test
	public void searchShowsOnlyTheAnswerToTheLatestRequest() throws Exception {
		EnterInfoActivity news = settled(() -> open(EnterInfoActivity.class, new Intent()));
		// The 政策 change is followed by a 招生 change whose request fails. The list must stay at four
		// rows, so the 政策 answer is not shown once a later text has been asked for.
		posted(() -> news.onQueryTextChange("政策"));
		server.answerNext("upgrade/search", null);
		posted(() -> news.onQueryTextChange("招生"));
		waitForToast(news.getString(R.string.net_fail));
		assertEquals(4, count(news, R.id.list_second));

		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean held = new AtomicBoolean();
		// The default selector is kept so the finally can restore it; otherwise later tests would
		// keep connecting through the holding selector.
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// The HTTP client asks the default ProxySelector before it connects, so blocking
				// here holds the first request to index.php until release is counted down.
				// compareAndSet lets only that first request wait; later ones pass straight
				// through.
				if (uri.getPath().endsWith("index.php") && held.compareAndSet(false, true)) {
					try {
						release.await();
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
				}
				return List.of(Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			// Order inside settled: the 政策 request is held in select, then 招生 is asked and
			// answered with one row, and only then is the held request released, so the stale 政策
			// answer arrives last.
			settled(() -> {
				news.onQueryTextChange("政策");
				waitFor(held::get);
				news.onQueryTextChange("招生");
				waitFor(() -> count(news, R.id.list_second) == 1);
				release.countDown();
				return null;
			});
		} finally {
			ProxySelector.setDefault(direct);
		}
		assertEquals("the earlier text's answer came last", "高中自主招生简章",
				rowText(news, R.id.list_second, 0, R.id.tv_title));
	}

	@Test
	public void shareScreensShareTheTextAndReturnOk() {
		// ShareActivity shares the share_content extra as soon as it opens, with no click, and
		// then finishes with RESULT_OK.
		ShareActivity share = open(ShareActivity.class, new Intent().putExtra("share_content", "我正在报名竞赛：数学竞赛"));
		waitFor(share::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		assertTrue(OnekeyShare.sharedTexts.contains("我正在报名竞赛：数学竞赛\n\n  来自51竞赛"));
		// Text that is only blanks is refused with a toast before anything is shared.
		setText(share, R.id.et_share_content, "  ");
		click(share, R.id.text_right);
		assertEquals("请输入要分享的内容!", ShadowToast.getTextOfLatestToast());

		ShareMyContestActivity mine = open(ShareMyContestActivity.class, new Intent().putExtra("MY_CONTEST", "英语竞赛"));
		click(mine, R.id.text_right);
		waitFor(mine::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
		assertTrue(OnekeyShare.sharedTexts.contains("我报名了英语竞赛\n\n  来自51竞赛"));
	}

	@Test
	public void serverAnswersAreParsedOrRejected() {
		// An array in data is kept as its raw JSON text, and a null data becomes an empty string.
		HttpResult array = NetAide.parseToHttpData("{\"code\":2000,\"data\":[{\"a\":1}],\"dialog\":\"\"}");
		assertEquals(2000, array.code);
		assertEquals("[{\"a\":1}]", array.data);
		HttpResult message = NetAide.parseToHttpData("{\"code\":2001,\"data\":null,\"dialog\":\"好\"}");
		assertEquals("", message.data);
		assertEquals("好", message.dialog);
		// Text that is not JSON, JSON without a code, and an empty string all give null.
		assertEquals(null, NetAide.parseToHttpData("<html>502</html>"));
		assertEquals(null, NetAide.parseToHttpData("{\"data\":\"x\"}"));
		assertEquals(null, NetAide.parseToHttpData(""));
	}
}
