/*
 * Checks MainActivity and the screens it opens, under Robolectric. Each test stores preferences
 * under the keys from Preferences, builds the activity through its whole start-up, and clicks
 * views or menu items. It then reads back stored values, row texts, enabled states, started or
 * stopped services and activities, and dialogs. Times are stored as minutes and shown as
 * hours:minutes.
 */
package com.draderio.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draderio.goodnight.preferences.AppListDialogFragment;
import com.draderio.goodnight.preferences.HeadsetPreferenceActivity;
import com.draderio.goodnight.preferences.Preferences;
import com.draderio.goodnight.ui.ExternalLibsActivity;
import com.draderio.goodnight.ui.WebHelpActivity;
import com.velrara.shiftschedule.MainProvider;
import com.velrara.shiftschedulelib.db.UriCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * RobolectricTestRunner gives each test a fresh application and fresh preferences, so a test sees
 * only the values it stores itself.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = Preferences.getPreferences(app);
	}

	private MainActivity start() {
		// setup runs create, start and resume and makes the window visible, so views are laid out
		// and whatever onResume does has happened before a test looks.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private boolean checked(MainActivity activity, int id) {
		return ((CheckBox) activity.findViewById(id)).isChecked();
	}

	@Test
	public void opensWithDefaultsWhenNothingIsStored() {
		MainActivity activity = start();
		assertEquals(app.getString(R.string.select_app_description), text(activity, R.id.selected_app));
		// The defaults are a bedtime of 21:00, that is 1260 minutes, and a turn-off period of 30
		// minutes shown as 00:30.
		assertEquals("21:00", text(activity, R.id.time_to_sleep_text));
		assertEquals("00:30", text(activity, R.id.turn_off_period));
		assertFalse(checked(activity, R.id.headset_control_enabled));
		// BEFORE_GOIN_TO_BED is off by default, which disables the bedtime row and the alarm-clock
		// option.
		assertFalse(activity.findViewById(R.id.take_time_from_alarm_clock).isEnabled());
		assertFalse(activity.findViewById(R.id.time_to_sleep_text).isEnabled());
	}

	@Test
	public void opensShowingStoredValuesUnderTheReceiversKeys() {
		TestSupport.installApp(app, "org.example.player", "Player");
		prefs.edit().putString(Preferences.APP_TO_START, "org.example.player")
				.putBoolean(Preferences.BEFORE_GOIN_TO_BED, true)
				.putBoolean(Preferences.TURN_OFF_AFTER_TIME, true)
				.putInt(Preferences.TIME_TO_SLEEP, 22 * 60 + 30)
				.putInt(Preferences.TURN_OFF_PERIOD, 90).commit();
		MainActivity activity = start();
		assertEquals("Player", text(activity, R.id.selected_app));
		// Index 1 of getCompoundDrawables is the top drawable, so the app's icon is expected above
		// its label.
		assertNotNull(((TextView) activity.findViewById(R.id.selected_app)).getCompoundDrawables()[1]);
		// 22 * 60 + 30 = 1350 minutes shows as 22:30, and 90 minutes shows as 01:30.
		assertEquals("22:30", text(activity, R.id.time_to_sleep_text));
		assertEquals("01:30", text(activity, R.id.turn_off_period));
		assertTrue(checked(activity, R.id.before_goin_to_bed));
		assertTrue(checked(activity, R.id.turn_off_after_time));
		assertTrue(activity.findViewById(R.id.take_time_from_alarm_clock).isEnabled());
		// TURN_OFF_AFTER_TIME being on enables the turn-off period row.
		assertTrue(activity.findViewById(R.id.turn_off_period).isEnabled());
	}

	@Test
	public void headsetControlStartsAndStopsTheService() {
		MainActivity activity = start();
		// The first click stores true and starts ReceiversRegisterService; the second click is
		// expected to stop it.
		activity.findViewById(R.id.headset_control_enabled).performClick();
		assertTrue(prefs.getBoolean(Preferences.HEADSET_CONTROL_ENABLED, false));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ReceiversRegisterService.class.getName(), started.getComponent().getClassName());

		activity.findViewById(R.id.headset_control_enabled).performClick();
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(ReceiversRegisterService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void onResumeBringsTheServiceInLineWithTheStoredValue() {
		prefs.edit().putBoolean(Preferences.HEADSET_CONTROL_ENABLED, true).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(app).clearStartedServices();
		// The value changes behind the open activity's back; a pause and resume is expected to
		// re-read it and stop the running service.
		prefs.edit().putBoolean(Preferences.HEADSET_CONTROL_ENABLED, false).commit();
		controller.pause().resume();
		assertEquals(ReceiversRegisterService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void timePickersStoreMinutesThatTheRowsShow() {
		MainActivity activity = start();
		activity.findViewById(R.id.time_to_sleep).performClick();
		// 22:30 is stored as 1350 minutes, and a turn-off period of 1:15 as 75.
		TestSupport.pickTime(activity, "TIME_SET_DIALOG", 22, 30);
		assertEquals(22 * 60 + 30, prefs.getInt(Preferences.TIME_TO_SLEEP, -1));
		assertEquals("22:30", text(activity, R.id.time_to_sleep_text));

		activity.findViewById(R.id.turning_off_by_time).performClick();
		TestSupport.pickTime(activity, "TURN_OFF_TIME_SET_DIALOG", 1, 15);
		assertEquals(75, prefs.getInt(Preferences.TURN_OFF_PERIOD, -1));
		assertEquals("01:15", text(activity, R.id.turn_off_period));
	}

	@Test
	public void beforeGoingToBedEnablesBedtimeAndAlarmClock() {
		MainActivity activity = start();
		activity.findViewById(R.id.before_goin_to_bed).performClick();
		assertTrue(prefs.getBoolean(Preferences.BEFORE_GOIN_TO_BED, false));
		assertTrue(activity.findViewById(R.id.time_to_sleep_text).isEnabled());
		assertTrue(activity.findViewById(R.id.take_time_from_alarm_clock).isEnabled());

		activity.findViewById(R.id.before_goin_to_bed).performClick();
		assertFalse(activity.findViewById(R.id.time_to_sleep_text).isEnabled());
		assertFalse(activity.findViewById(R.id.take_time_from_alarm_clock).isEnabled());
	}

	@Test
	public void alarmClockWithoutShiftScheduleIsUndoneAndOffersTheInstall() {
		prefs.edit().putBoolean(Preferences.BEFORE_GOIN_TO_BED, true).commit();
		MainActivity activity = start();
		// Without MainProvider registered the click is undone: the box ends unchecked and false is
		// stored. The value is read with default true, so a missing value fails.
		activity.findViewById(R.id.take_time_from_alarm_clock).performClick();
		assertFalse(checked(activity, R.id.take_time_from_alarm_clock));
		assertFalse(prefs.getBoolean(Preferences.TAKE_TIME_FROM_ALARM_CLOCK, true));

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.shift_schedule_not_installed), shadowOf(dialog).getTitle());
		// The positive button is expected to open an ACTION_VIEW intent for the schedule app's
		// store page, checked by the package id at the end of its data.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("id=com.velrara.shiftschedule"));
	}

	@Test
	public void alarmClockStaysCheckedWithShiftScheduleInstalled() {
		// Registering MainProvider under its authority is the only difference from the previous
		// test, and with it the box stays checked and no dialog appears.
		Robolectric.setupContentProvider(MainProvider.class, UriCreator.AUTHORITY);
		prefs.edit().putBoolean(Preferences.BEFORE_GOIN_TO_BED, true).commit();
		MainActivity activity = start();
		activity.findViewById(R.id.take_time_from_alarm_clock).performClick();
		assertTrue(checked(activity, R.id.take_time_from_alarm_clock));
		assertTrue(prefs.getBoolean(Preferences.TAKE_TIME_FROM_ALARM_CLOCK, false));
		assertNull(ShadowAlertDialog.getLatestDialog());
	}

	@Test
	public void selectedAppIsStoredAndShown() throws Exception {
		TestSupport.installApp(app, "org.example.player", "Player");
		TestSupport.installApp(app, "org.example.radio", "Radio");
		MainActivity activity = start();
		activity.findViewById(R.id.selected_app).performClick();
		// Idling runs the pending fragment transaction, so the dialog can be found under the tag
		// "LIST".
		shadowOf(Looper.getMainLooper()).idle();
		AppListDialogFragment dialog = (AppListDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LIST");
		assertEquals(app.getString(R.string.select_app), shadowOf(dialog.getDialog()).getTitle());

		// Picking an entry stores its package name, shows its label in the row and dismisses the
		// dialog.
		TestSupport.pickApp(activity, "Radio");
		assertEquals("org.example.radio", prefs.getString(Preferences.APP_TO_START, ""));
		assertEquals("Radio", text(activity, R.id.selected_app));
		assertFalse(dialog.isAdded());
	}

	@Test
	public void menuOpensHelpShareAboutAndSettings() {
		MainActivity activity = start();
		shadowOf(activity).clickMenuItem(R.id.menu_help);
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebHelpActivity.class.getName(), help.getComponent().getClassName());
		// Help opens WebHelpActivity with the help site's address as its data.
		assertEquals("goodnight-help.example", help.getData().getHost());

		shadowOf(activity).clickMenuItem(R.id.menu_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent as EXTRA_INTENT, as Share builds it; its text must
		// hold the app's own package id.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.draderio.goodnight"));

		shadowOf(activity).clickMenuItem(R.id.menu_about);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExternalLibsActivity.class.getName(), about.getComponent().getClassName());
		// ExternalLibsActivity is built from the very intent the menu sent, to check that it
		// starts and has content.
		View libs = Robolectric.buildActivity(ExternalLibsActivity.class, about).setup().get()
				.findViewById(android.R.id.content);
		assertNotNull(libs);

		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertEquals(HeadsetPreferenceActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The home item is expected to show FeatureInDevelopmentDialog; the lookup tag must match,
		// letter for letter, the tag the dialog is shown under.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("IN_DEVELOMPENT") instanceof FeatureInDevelopmentDialog);
	}

	@Test
	public void helpKeepsLinksOfItsHostAndReloads() {
		Intent intent = new Intent(app, WebHelpActivity.class).setData(Uri.parse("http://goodnight-help.example/good-night"));
		WebHelpActivity help = Robolectric.buildActivity(WebHelpActivity.class, intent).setup().get();
		WebView web = (WebView) help.findViewById(R.id.webView1);
		assertEquals("http://goodnight-help.example/good-night", help.getTitle().toString());

		// A link on the help host returns true, loads in the WebView itself, becomes the title and
		// starts no activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://goodnight-help.example/faq"));
		assertEquals("http://goodnight-help.example/faq", shadowOf(web).getLastLoadedUrl());
		assertEquals("http://goodnight-help.example/faq", help.getTitle().toString());
		assertNull(shadowOf(help).getNextStartedActivity());

		// A link to any other host is handed to an outside viewer through ACTION_VIEW, and the
		// title keeps the last help page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/page");
		Intent view = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://elsewhere.example/page", view.getDataString());
		assertEquals("http://goodnight-help.example/faq", help.getTitle().toString());

		// Loading a page straight into the WebView bypasses the client, so reload is expected to
		// go back to the last help page rather than the blank page.
		web.loadUrl("about:blank");
		shadowOf(help).clickMenuItem(R.id.reload);
		assertEquals("http://goodnight-help.example/faq", shadowOf(web).getLastLoadedUrl());
	}
}
