/*
 * Checks the app's start-up path and a few screens and classes that stand alone, each on a
 * Robolectric main looper. It covers application initialisation, the splash screen on first and
 * returning starts, the tabbed main group with its double-back exit, the cart database, a payment
 * popup and the crash handler. Every test gets its activities through the AppTestBase helpers,
 * which reset the app's static login and settings first. Tests that queue a reply with answerNext
 * rely on the screen they open next being the one that makes the request to that route.
 */
package com.pelmezo.competition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.pelmezo.competition.activitygroup.MainActivityGroup;
import com.pelmezo.competition.bean.Food;
import com.pelmezo.competition.config.BasicSetting;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.db.CartManager;
import com.pelmezo.competition.exception.CrashHandler;
import com.pelmezo.competition.match.MatchApplyActivity;
import com.pelmezo.competition.mymatch.AdwardsActivity;
import com.pelmezo.competition.ui.SplashActivity;
import com.pelmezo.competition.ui.base.BaseActivity;

import java.io.File;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

	@Test
	public void applicationStartsEveryPart() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		assertFalse("the licence stand-in refuses the map key", app.m_bKeyRight);
		assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
		// Start-up must already have made CrashHandler the JVM-wide default handler for uncaught
		// exceptions.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertNotNull(MyApplication.mDbHelper);
		// Start-up must have written a non-empty icon file under external storage. A zero length
		// would also mean the file is absent.
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"ThunderCompetition/pic/app_icon.png").length() > 0);
	}

	@Test
	public void firstStartActsOnTheLastGuidePageOnly() {
		// On a first start the guide pager is shown, and a click on the first page must start
		// nothing.
		SplashActivity splash = open(SplashActivity.class, new Intent());
		click(splash, R.id.btn_start);
		assertNull(shadowOf(splash).getNextStartedActivity());
		((ViewPager) splash.findViewById(R.id.first_viewpager)).setCurrentItem(2);
		click(splash, R.id.btn_start);
		// The start is posted, not immediate, so the looper is run until an intent is queued. peek
		// leaves that intent for started() to consume.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		started(splash, MainActivityGroup.class);
		// Entering the app must clear the first-start flag, so the next launch takes the returning
		// path.
		assertFalse(BasicSetting.getInstance(splash).getFirstStart());
	}

	@Test
	public void returningStartLogsInTheStoredUserAndEntersUnlessRefused() throws Exception {
		// Storing these before the splash opens makes it take the returning path and log in uid 42
		// from settings.
		BasicSetting.getInstance(RuntimeEnvironment.getApplication()).storeFirstStart(false);
		BasicSetting.getInstance(RuntimeEnvironment.getApplication()).storeUid("42");
		SplashActivity splash = open(SplashActivity.class, new Intent());
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		started(splash, MainActivityGroup.class);
		assertTrue(Global.loginStatus);
		assertEquals("42", Global.UserID);

		// The next site/qifuenter request gets code 2000 with enter "false". The splash must then
		// stay open and start nothing.
		server.answerNext("site/qifuenter", answer(2000, "{\"enter\":\"false\"}", ""));
		SplashActivity refused = open(SplashActivity.class, new Intent());
		// Advancing virtual time lets the delayed check fire. The real sleep lets its worker
		// thread finish, and the final idle runs what the worker posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(refused).getNextStartedActivity());
		assertFalse(refused.isFinishing());

		// A null reply makes this request fail. Unlike an explicit refusal, a failure still enters
		// the main group.
		server.answerNext("site/qifuenter", null);
		SplashActivity failed = open(SplashActivity.class, new Intent());
		waitFor(() -> shadowOf(failed).peekNextStartedActivity() != null);
		started(failed, MainActivityGroup.class);
	}

	@Test
	public void mainTabsSwapTheBodyAndBackTwiceExits() {
		MainActivityGroup main = open(MainActivityGroup.class, new Intent());
		RelativeLayout body = (RelativeLayout) main.findViewById(R.id.rl_body);
		// Only the current tab's decor view sits in the body. The group's local activity manager
		// tracks each tab by the id it was started under.
		assertSame(tab(main, "MatchActivity").getWindow().getDecorView(), body.getChildAt(0));
		((RadioButton) main.findViewById(R.id.tab_item_enterinfo)).setChecked(true);
		assertSame(tab(main, "EnterInfoActivity").getWindow().getDecorView(), body.getChildAt(0));
		((RadioButton) main.findViewById(R.id.tab_item_mymatch)).setChecked(true);
		assertSame(tab(main, "MyMatchActivity").getWindow().getDecorView(), body.getChildAt(0));
		// Switching tabs replaces the body's child rather than adding one, so exactly one child
		// remains.
		assertEquals(1, body.getChildCount());

		// The first back press only shows the exit toast and keeps the activity alive.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForToast(main.getString(R.string.clickexitapp));
		assertFalse(main.isFinishing());
		// The second back press calls System.exit. A SecurityManager whose checkExit throws turns
		// that call into an exception the test can catch, so the JVM survives. Its empty
		// checkPermission allows everything else, including restoring the previous manager.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// This line is reached only if the dispatch returned without attempting to exit.
			throw new AssertionError("the second back within 3 s exits");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Restoring in finally keeps later tests from running under a manager that blocks
			// exit.
			System.setSecurityManager(previous);
		}
		// The activity must be finishing before the exit call, since the test still sees it as
		// finishing after the exception.
		assertTrue(main.isFinishing());
	}

	/**
	 * Looks up a tab's activity by the id it was started under in the group's
	 * LocalActivityManager. The result is null for an unknown id.
	 */
	private static Activity tab(MainActivityGroup main, String id) {
		return main.getLocalActivityManager().getActivity(id);
	}

	@Test
	public void screensThatNothingStartsOpenAndClose() {
		AdwardsActivity adwards = open(AdwardsActivity.class, new Intent());
		click(adwards, R.id.button_left);
		assertTrue(adwards.isFinishing());
		// The activity is driven all the way to destroy, so the holder check sees the state after
		// onDestroy.
		MatchApplyActivity closed = org.robolectric.Robolectric.buildActivity(MatchApplyActivity.class)
				.setup().pause().stop().destroy().get();
		assertFalse("a destroyed screen is let go", BaseActivity.activityHolder.contains(closed));
	}

	@Test
	public void cartKeepsDishesInTheDatabase() {
		// The cart singleton is emptied first, so the counts below start at zero whatever earlier
		// tests stored.
		CartManager cart = CartManager.getInstance();
		cart.clearAll();
		Food food = new Food();
		food.foodID = "7";
		food.foodName = "饺子";
		food.foodPrice = "12";
		cart.insert(food);
		// The same Food object is reused with a new id. The test still expects two separate rows,
		// and the first keeps id 7 and its name.
		food.foodID = "8";
		cart.insert(food);
		assertTrue(cart.foodExsit("7"));
		assertEquals(2, cart.queryAllCount());
		// A newly inserted dish starts with a count of 1. updateFoodCount then sets the count from
		// a string, here "3".
		assertEquals(1, cart.queryFoodCount("7"));
		cart.updateFoodCount("7", "3");
		assertEquals(3, cart.queryFoodCount("7"));
		assertEquals("饺子", cart.queryAll().get(0).foodName);
		cart.delFood("7");
		assertFalse(cart.foodExsit("7"));
		// A dish that is no longer stored reports a count of 0, not an error.
		assertEquals(0, cart.queryFoodCount("7"));
		cart.clearAll();
		assertEquals(0, cart.queryAllCount());
	}

	@Test
	public void unionPayTipShowsAtAViewAndCloses() {
		Activity activity = open(MatchApplyActivity.class, new Intent());
		com.unionpay.mobile.android.ui.a tip = new com.unionpay.mobile.android.ui.a(activity, "提示");
		assertFalse(tip.b());
		tip.a(activity.findViewById(R.id.titletext), "银联支付提示");
		assertTrue(tip.b());
		ArrayList<View> shown = new ArrayList<View>();
		// The application shadow keeps the popup window shown most recently. The test searches its
		// content view for the exact text that was passed in.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewsWithText(shown, "银联支付提示", View.FIND_VIEWS_WITH_TEXT);
		assertEquals("the first show displays the text", 1, shown.size());
		tip.a();
		assertFalse(tip.b());
	}

	@Test
	public void crashHandlerRecordsTheCrashThenHandsItOn() {
		Throwable[] handedOn = new Throwable[1];
		// The recording handler must be installed before init, so CrashHandler captures it as the
		// handler to pass crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		RuntimeException crash = new RuntimeException("boom");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertSame(crash, handedOn[0]);
		// The crash must leave exactly one non-empty log file under the files directory in
		// "crash". The test relies on a fresh files directory for each test.
		File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].length() > 0);
	}
}
