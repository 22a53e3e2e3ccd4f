/*
 * Drives the headset settings screen the way a user would, under Robolectric, and checks both what
 * it shows and what lands in the shared preferences. Each test calls open() first, which reaches
 * the screen through the main screen's settings menu and fills the activity, fragment and list
 * fields that the row helpers read. Rows are found by matching the list adapter's items against
 * the fragment's preference objects, so taps and summaries go through the same list a user sees.
 * After each tap the main looper is idled, so posted work, dialogs and preference writes have
 * happened before the assertions run.
 */
package com.draderio.goodnight.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draderio.goodnight.MainActivity;
import com.draderio.goodnight.R;
import com.draderio.goodnight.ReceiversRegisterService;
import com.draderio.goodnight.TestSupport;
import com.velrara.shiftschedule.MainProvider;
import com.velrara.shiftschedulelib.db.UriCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HeadsetPreferenceActivityTest {

	private Application app;
	private SharedPreferences prefs;
	/**
	 * activity, fragment and list stay null until open() runs; position, tap, row, summary and
	 * checked all need it to have run first.
	 */
	private HeadsetPreferenceActivity activity;
	private PreferenceFragment fragment;
	private ListView list;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Values committed to this store before open() are what the screen starts from, as the
		// first test shows.
		prefs = Preferences.getPreferences(app);
	}

	/** Opens the screen the way a user does: the main screen's menu, then its settings item. */
	private void open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.menu_settings);
		// The settings activity is built from the intent the menu item really started, so a menu
		// that targets the wrong screen fails here.
		Intent settings = shadowOf(main).getNextStartedActivity();
		activity = Robolectric.buildActivity(HeadsetPreferenceActivity.class, settings).setup().get();
		// Idling lets the preference fragment attach and lay out before it is looked up in
		// android.R.id.content.
		shadowOf(Looper.getMainLooper()).idle();
		fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		list = (ListView) fragment.getView().findViewById(android.R.id.list);
		// Services started while opening are cleared, so getNextStartedService in a test sees only
		// those started by its own taps.
		shadowOf(app).clearStartedServices();
	}

	private int position(String key) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Matches by identity: the adapter's item at a row is the very preference object. A
			// key that is not shown ends in the AssertionError below rather than a position of -1.
			if (adapter.getItem(i) == fragment.findPreference(key)) {
				return i;
			}
		}
		throw new AssertionError(key + " is not on the screen");
	}

	private void tap(String key) {
		shadowOf(list).performItemClick(position(key));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of that preference as the list shows it. */
	private View row(String key) {
		// A null convert view makes the adapter build a fresh row, so the view reflects the
		// current preference values rather than a recycled one.
		return list.getAdapter().getView(position(key), null, list);
	}

	private String summary(String key) {
		return ((TextView) row(key).findViewById(android.R.id.summary)).getText().toString();
	}

	private boolean checked(String key) {
		// Reads the preference object's state, which can differ from the stored value; the
		// alarm-clock test checks both.
		return ((CheckBoxPreference) fragment.findPreference(key)).isChecked();
	}

	@Test
	public void opensFromTheMainMenuShowingStoredValues() {
		TestSupport.installApp(app, "org.example.player", "Player");
		// Stored before open() so the screen starts from them: 22 * 60 + 30 = 1350 minutes must
		// show as "22:30", and -1 means no time set and shows "--:--".
		prefs.edit().putBoolean(Preferences.KILL_PLAYER, true)
				.putString(Preferences.APP_TO_START, "org.example.player")
				.putInt(Preferences.TIME_TO_SLEEP, 22 * 60 + 30)
				.putInt(Preferences.TURN_OFF_PERIOD, -1).commit();
		open();
		assertTrue(checked(Preferences.KILL_PLAYER));
		assertFalse(checked(Preferences.DISABLE_WIFI));
		assertEquals("22:30", summary(Preferences.TIME_TO_SLEEP));
		assertEquals("--:--", summary(Preferences.TURN_OFF_PERIOD));
		// DECREASE_VOLUME_INTERVAL is never stored by the test, yet the next line reads it with a
		// fallback of -1 and expects the default, so opening the screen must write that default.
		assertEquals("00:10", summary(Preferences.DECREASE_VOLUME_INTERVAL));
		assertEquals(Preferences.DECREASE_VOLUME_INTERVAL_DEFAULT, prefs.getInt(Preferences.DECREASE_VOLUME_INTERVAL, -1));
		// Showing the chosen app leaves the rest of the list as it is.
		final int[] changes = {0};
		// Counts data-set change notifications; building the chosen app's row must not cause any.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		assertEquals("Player", ((TextView) row(Preferences.APP_TO_START).findViewById(R.id.selected_app)).getText().toString());
		// Idles first, so any change notification posted while the row was built has run before
		// the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, changes[0]);
	}

	@Test
	public void everyKeyTheAppActsOnCanBeSetHere() {
		open();
		// Each key must have a preference on this screen; the key is passed as the failure message
		// so a missing one is named.
		String[] keys = {Preferences.HEADSET_CONTROL_ENABLED, Preferences.APP_TO_START,
				Preferences.SIMULATE_PLAY_BUTTON, Preferences.SIMULATE_PLAY_PAUSE_BUTTON_FOR_START,
				Preferences.BLOCK_STANDARD_PLAYER_FOR_START, Preferences.SIMULATE_PAUSE_BUTTON,
				Preferences.SIMULATE_STOP_BUTTON, Preferences.SIMULATE_PLAY_PAUSE_BUTTON_FOR_STOP,
				Preferences.KILL_PLAYER, Preferences.ENABLE_WIFI, Preferences.DISABLE_WIFI,
				Preferences.DISABLE_BLUETOOTH, Preferences.DISABLE_NETWORKS, Preferences.DECREASE_VOLUME,
				Preferences.DECREASE_VOLUME_INTERVAL, Preferences.TURN_OFF_AFTER_TIME,
				Preferences.TURN_OFF_PERIOD, Preferences.BEFORE_GOIN_TO_BED, Preferences.TIME_TO_SLEEP,
				Preferences.TAKE_TIME_FROM_ALARM_CLOCK};
		for (String key : keys) {
			assertNotNull(key, fragment.findPreference(key));
		}
	}

	@Test
	public void headsetControlStartsAndStopsTheService() {
		open();
		// Each tap flips the checkbox: on stores true and starts ReceiversRegisterService, off
		// stores false and stops it.
		tap(Preferences.HEADSET_CONTROL_ENABLED);
		assertTrue(prefs.getBoolean(Preferences.HEADSET_CONTROL_ENABLED, false));
		assertEquals(ReceiversRegisterService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		tap(Preferences.HEADSET_CONTROL_ENABLED);
		assertFalse(prefs.getBoolean(Preferences.HEADSET_CONTROL_ENABLED, true));
		assertEquals(ReceiversRegisterService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void alarmClockIsRefusedWithoutShiftScheduleAndAcceptedWithIt() {
		open();
		// No provider is registered for UriCreator.AUTHORITY yet, so the tap is refused: the box
		// stays unchecked, nothing true is stored, and a dialog titled
		// shift_schedule_not_installed appears.
		tap(Preferences.TAKE_TIME_FROM_ALARM_CLOCK);
		assertFalse(checked(Preferences.TAKE_TIME_FROM_ALARM_CLOCK));
		assertFalse(prefs.getBoolean(Preferences.TAKE_TIME_FROM_ALARM_CLOCK, false));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.shift_schedule_not_installed), shadowOf(dialog).getTitle());
		dialog.dismiss();

		// Registers MainProvider under that authority, which is what the screen checks for before
		// accepting the option.
		Robolectric.setupContentProvider(MainProvider.class, UriCreator.AUTHORITY);
		tap(Preferences.TAKE_TIME_FROM_ALARM_CLOCK);
		assertTrue(checked(Preferences.TAKE_TIME_FROM_ALARM_CLOCK));
		assertTrue(prefs.getBoolean(Preferences.TAKE_TIME_FROM_ALARM_CLOCK, false));
		// The latest dialog is still the dismissed one, so the accepted tap opened no new dialog.
		assertSame(dialog, ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void appPreferenceShowsTheChosenApp() throws Exception {
		TestSupport.installApp(app, "org.example.player", "Player");
		TestSupport.installApp(app, "org.example.radio", "Radio");
		open();
		tap(Preferences.APP_TO_START);
		// pickApp waits for the app list to load and taps by label; the preference stores the
		// package name and the row shows the label.
		TestSupport.pickApp(activity, "Player");
		assertEquals("org.example.player", prefs.getString(Preferences.APP_TO_START, ""));
		assertEquals("Player", ((TextView) row(Preferences.APP_TO_START).findViewById(R.id.selected_app)).getText().toString());
	}

	@Test
	public void timePreferenceStoresMinutesAndShowsHoursAndMinutes() {
		open();
		tap(Preferences.TIME_TO_SLEEP);
		// 22:30 is stored as 22 * 60 + 30 = 1350 minutes after midnight and shown back as "22:30".
		TestSupport.pickTime(activity, "TIME_PICKER", 22, 30);
		assertEquals(1350, prefs.getInt(Preferences.TIME_TO_SLEEP, -1));
		assertEquals("22:30", summary(Preferences.TIME_TO_SLEEP));
	}

	@Test
	public void timePickerOpensAtMidnightWhenNoTimeIsSet() {
		// -1 marks no time set; the picker then starts at 0:00, so Done without turning it stores
		// 0 and shows "00:00".
		prefs.edit().putInt(Preferences.TIME_TO_SLEEP, -1).commit();
		open();
		tap(Preferences.TIME_TO_SLEEP);
		// tap already idled the looper, so the picker is registered under "TIME_PICKER" by now.
		DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TIME_PICKER");
		picker.getView().findViewById(R.id.done_button).performClick();
		assertEquals(0, prefs.getInt(Preferences.TIME_TO_SLEEP, -1));
		assertEquals("00:00", summary(Preferences.TIME_TO_SLEEP));
	}
}
