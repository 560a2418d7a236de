/*
 * Runs as a Robolectric test method. It launches the activity that the package manager resolves
 * for the launcher intent, then builds each following screen from the intent the previous one
 * recorded, since Robolectric starts no activity by itself. Waiting relies on AppTestBase's
 * waitFor. Each screen is printed to standard output as an indented tree of visible views that
 * have an app resource id or text, and lists are expanded row by row through their adapters.
 */
package com.pelmezo.competition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelmezo.competition.activitygroup.MainActivityGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (not part of the suite): starts the server stand-in on this machine and the
 * app at its launcher activity, passes the guide pages as a user would, follows the activities
 * the app starts and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + server.address());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launch, 0);
		// The class is taken from the manifest's launcher entry, so the start follows whatever
		// activity the manifest declares.
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(cls, launch).setup().get();
		print(splash);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.first_viewpager);
		// Stepping from page 1 to count - 1 leaves the pager on its last guide page, as a user
		// swiping through would.
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
		}
		System.out.println("-> guide page " + (pager.getCurrentItem() + 1) + ", tap the start button");
		splash.findViewById(R.id.btn_start).performClick();
		// The click only records an intent, so the next activity is built from that intent with
		// its extras.
		Intent next = waitForNext(splash);
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		print(main);
		if (main instanceof MainActivityGroup) {
			// The main group hosts its tabs through LocalActivityManager; the match tab is found
			// by its id MatchActivity and printed once any of its lists has rows from the server.
			Activity tab = ((ActivityGroup) main).getLocalActivityManager().getActivity("MatchActivity");
			waitFor(() -> listed(tab.getWindow().getDecorView()) > 0);
			print(tab);
		}
	}

	private static Intent waitForNext(Activity from) {
		Intent[] next = new Intent[1];
		// Polls until an intent has been recorded; the array carries it out of the lambda.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Sums the adapter counts in the whole tree. Adapter views are not descended into, because
	 * their children are only the rows on screen and would be counted twice.
	 */
	private static int listed(View view) {
		int rows = view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null
				? ((AdapterView<?>) view).getAdapter().getCount() : 0;
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rows += listed(((ViewGroup) view).getChildAt(i));
			}
		}
		return rows;
	}

	private static void print(Activity activity) {
		System.out.println("== screen " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids in the app's resource package, whose top byte is 0x7f, are looked up by name;
		// framework ids and ids made at run time get none.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f
				? view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// The quoted form of an empty text, space and two quotes, is 3 characters, so length > 3
		// means the view has some text.
		if (!id.isEmpty() || !text.isEmpty() && text.length() > 3) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "  row " + i + ":");
				// Each row is made fresh through getView with no recycled view, so every adapter
				// row prints, including rows off screen.
				print(list.getAdapter().getView(i, null, (ViewGroup) list), indent + "    ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
