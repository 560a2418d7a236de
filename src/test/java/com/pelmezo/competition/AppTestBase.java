/*
 * Shared base for the app's Robolectric tests. A static initialiser starts the contest server once
 * per JVM, and before each test the app's static state is reset. Helpers make server requests
 * directly, wait on the main looper while the app's worker threads finish, and read or click
 * views, list rows and started activities. A test typically calls open or next for a resumed
 * activity, acts with click or clickRow, then uses waitFor, settled or posted. Without those
 * waits, UI updates posted by the worker threads would not have run when the assertions check
 * them.
 */
package com.pelmezo.competition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelmezo.competition.config.BasicSetting;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.http.HttpResult;
import com.pelmezo.competition.ui.base.BaseActivity;
import com.pelmezo.competition.utils.NetAide;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.ContestServer;

/**
 * Starts the contest server stand-in once for the JVM (before the app reads its address) and
 * drives the app's screens on Robolectric's main looper.
 */
public abstract class AppTestBase {

	/**
	 * A static final field can only be assigned in the static block. If startup fails there, the
	 * IllegalStateException stops this class from loading, so every subclass test errors.
	 */
	protected static final ContestServer server;
	/**
	 * The seed comes from nanoTime modulo 1,000,000, so different JVM runs start from different
	 * numbers. Each newPhone call then increments it.
	 */
	private static int phones = (int) (System.nanoTime() % 1000000);

	static {
		try {
			server = ContestServer.startOnce();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The app keeps its login and settings in statics, which outlive one test's application. */
	@Before
	public void resetAppState() {
		// Clearing the static settings field keeps an earlier test's settings from carrying over
		// into this one.
		BasicSetting.basicSetting = null;
		Global.loginStatus = false;
		Global.UserID = "0";
		Global.username = "";
		Global.jpush_register_id = "";
		// The holder is emptied so checks on it see only activities from this test.
		BaseActivity.activityHolder.clear();
	}

	/** A phone number no test used before. */
	protected static String newPhone() {
		// %08d zero-pads to eight digits, giving an eleven-digit number. For example, a counter of
		// 42 yields "13900000042".
		return String.format("139%08d", ++phones);
	}

	/** Registers a user at the server as RegisterActivity does; gives its user_id. */
	protected static String newUser(String phone) throws Exception {
		// The same args object is reused across both requests, so the name set here also goes with
		// the registration request.
		NetAide.HttpArgs args = new NetAide.HttpArgs();
		args.put("r", "users/getmsg");
		args.put("name", phone);
		NetAide.getHttpData(args);
		// The verification code is read from the server's record of the getmsg request, then sent
		// as pass to users/regist.
		String pass = server.codeRequest(phone).getString("pass");
		args.put("r", "users/regist");
		args.put("pass", pass);
		return new JSONObject(NetAide.getHttpData(args).data).getString("user_id");
	}

	protected static HttpResult signUp(String userId, String contestId, String cost) {
		NetAide.HttpArgs args = new NetAide.HttpArgs();
		// Every field is fixed except the user, the contest and the cost, which is passed on as
		// the given string.
		for (String[] kv : new String[][] { { "r", "contest/sign" }, { "user_id", userId },
				{ "contest_id", contestId }, { "grade_id", "2" }, { "class_id", "12" },
				{ "place_id", "21" }, { "address", "" }, { "school", "实验中学" }, { "cname", "李雷" },
				{ "phone", "13900000000" }, { "send", "北京路1号" }, { "cost", cost } }) {
			args.put(kv[0], kv[1]);
		}
		return NetAide.getHttpData(args);
	}

	/** As SplashActivity does for a stored login. */
	protected static void logIn(String userId) {
		Global.loginStatus = true;
		Global.UserID = userId;
	}

	/**
	 * Builds the reply body that answerNext queues: the status code, the data string and the
	 * dialog text.
	 */
	protected static JSONObject answer(int code, String data, String dialog) throws Exception {
		return new JSONObject().put("code", code).put("data", data).put("dialog", dialog);
	}

	/** Runs the main looper until the condition holds, while worker threads do their requests. */
	public static void waitFor(BooleanSupplier condition) {
		// The 15 s deadline is real time. Each pass advances the looper 20 ms of virtual time and
		// then sleeps 20 ms of real time so worker threads can progress. The final idle runs tasks
		// that are due once the condition holds.
		long deadline = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the action, then waits until every worker thread ("Thread-N") that the app started
	 * since has ended, and runs what they posted: a screen that sends one request twice is done
	 * only after both answers.
	 */
	public static <T> T settled(Supplier<T> action) {
		// A snapshot taken before the action lets workersSince tell the threads this action
		// started from older ones.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		T result = action.get();
		waitFor(() -> workersSince(before).isEmpty());
		return result;
	}

	/** Runs the action and waits for the worker threads that it started; what they post stays queued. */
	public static void posted(Runnable action) throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		action.run();
		// join waits for each new worker to end without idling the looper, so whatever the workers
		// posted stays queued.
		for (Thread t : workersSince(before)) {
			t.join();
		}
	}

	/** The app's worker threads ("Thread-N") alive now that were not among the given ones. */
	private static List<Thread> workersSince(Set<Thread> before) {
		// Only threads that are new and carry the default "Thread-" name prefix count. Pool or
		// library threads with other names are ignored.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> !before.contains(t) && t.getName().startsWith("Thread-")).toList();
	}

	public static void waitForToast(String text) {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Waits until the shared progress dialog of a request is dismissed, after its answer. */
	public static void waitForProgress() {
		// Precondition: some dialog must already have been shown, because the latest dialog is
		// dereferenced directly.
		waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	public static int count(Activity activity, int listId) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
		// A list with no adapter yet, for example before its first answer arrives, counts as 0.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	/** The row view of a list, as the list shows it. */
	public static View row(Activity activity, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
		// Passing a null convertView builds a fresh row from the adapter's current data. It is not
		// the view on screen, but clicks on it reach the same listeners the adapter set.
		return list.getAdapter().getView(position, null, (ViewGroup) list);
	}

	public static String rowText(Activity activity, int listId, int position, int viewId) {
		return ((TextView) row(activity, listId, position).findViewById(viewId)).getText().toString();
	}

	public static void clickRow(Activity activity, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
		// The position doubles as the row id passed to the item-click listener.
		list.performItemClick(row(activity, listId, position), position, position);
	}

	/** The intent of the activity that the given one started last. */
	public static Intent started(Activity from, Class<?> expected) {
		// getNextStartedActivity consumes the intent, so each started activity is checked at most
		// once. A null intent or another class fails the check.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
		}
		return intent;
	}

	/** Builds the activity that the given one started last, through to resumed. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		// The new activity gets the intent that was actually started, so any extras reach it as
		// they would on a device.
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	public static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
