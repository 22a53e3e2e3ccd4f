package com.draderio.goodnight;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.sleepbot.datetimepicker.time.RadialPickerLayout;

/**
 * What the app's tests share: installed apps, and a user's taps on the time picker and the app
 * list.
 */
public class TestSupport {

	/**
	 * Installs an app with a launcher activity, as the app list and the player launch see it. Its
	 * manifest leaves out the version name, as a manifest may.
	 */
	public static void installApp(Context context, String packageName, String label) {
		ApplicationInfo app = new ApplicationInfo();
		app.packageName = packageName;
		app.nonLocalizedLabel = label;
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = app;
		shadowOf(context.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(main).applicationInfo = app;
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** Turns the open time picker to hour:minute and taps its Done button. */
	public static void pickTime(FragmentActivity activity, String tag, int hour, int minute) {
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		((RadialPickerLayout) picker.getView().findViewById(R.id.time_picker)).setTime(hour, minute);
		picker.getView().findViewById(R.id.done_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the open app list to load, then taps the app with that label. */
	public static void pickApp(FragmentActivity activity, String label) throws InterruptedException {
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LIST");
		ListView list = (ListView) dialog.getView().findViewById(R.id.list);
		for (int tries = 0; tries < 500 && list.getAdapter().getCount() == 0; tries++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(((com.draderio.goodnight.preferences.PInfo) list.getAdapter().getItem(i)).getAppName())) {
				shadowOf(list).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(label + " is not in the app list");
	}
}
