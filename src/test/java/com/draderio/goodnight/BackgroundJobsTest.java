/*
 * Runs the app's background jobs under Robolectric the way the system would. Each test stores
 * preferences, starts ReceiversRegisterService with headphones out, and sends headset, battery,
 * boot or alarm broadcasts. It then checks started services, scheduled alarms, music commands,
 * Wi-Fi, Bluetooth and volume. Robolectric only records the services a receiver starts, so
 * runStarted creates and runs them by hand.
 */
package com.draderio.goodnight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.draderio.goodnight.preferences.Preferences;
import com.velrara.shiftschedule.MainProvider;
import com.velrara.shiftschedulelib.Brigade;
import com.velrara.shiftschedulelib.Scheduler;
import com.velrara.shiftschedulelib.Shift;
import com.velrara.shiftschedulelib.Storage;
import com.velrara.shiftschedulelib.db.UriCreator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

/**
 * The background jobs, each from the broadcast or boot that Android delivers.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	/**
	 * The action that music-player commands are broadcast with; musicCommandSent matches it
	 * together with the "command" extra, such as "play", "pause" or "togglepause".
	 */
	private static final String MUSIC_COMMAND = "com.android.music.musicservicecommand";
	private Application app;
	private SharedPreferences prefs;
	private ShadowAlarmManager alarms;
	private WifiManager wifi;
	private AudioManager audio;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = Preferences.getPreferences(app);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Headset control is on in every test, so a test that checks the off state must clear it
		// itself, as the boot test and the last test do.
		prefs.edit().putBoolean(Preferences.HEADSET_CONTROL_ENABLED, true).commit();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Under Robolectric a broadcast is only queued; idling the main looper delivers it, so
		// each assertion after send sees what the receivers did.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void wired(int state) {
		// The "state" extra of the headset-plug broadcast is 1 for plugged in and 0 for unplugged.
		send(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
	}

	/** Starts the receivers' service, as boot or the settings do, with headphones out. */
	private void listen() {
		// Flags 0 and start id 1 mimic a first start, which lets the service register the
		// receivers that the later broadcasts reach.
		Robolectric.buildService(ReceiversRegisterService.class).create().startCommand(0, 1);
		// Unplugging first gives every test a known unplugged state before it plugs in.
		wired(0);
		// Drops the starts caused by this setup, so the queue holds only what the test's own
		// broadcasts start.
		shadowOf(app).clearStartedServices();
	}

	/** Runs the service that the last broadcast started, if it is of that class. */
	private boolean runStarted(Class<? extends android.app.Service> service) {
		// Takes the next recorded start off the queue, so a start of another class is consumed and
		// the method returns false without running it.
		Intent started = shadowOf(app).getNextStartedService();
		if (started == null || !service.getName().equals(started.getComponent().getClassName())) {
			return false;
		}
		// Recorded starts never run on their own, so the service is created and given its command
		// here; the idle then runs whatever it posted to the main looper.
		Robolectric.buildService(service, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	private ShadowAlarmManager.ScheduledAlarm alarm(String action) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Alarms are told apart by the action of the intent inside their PendingIntent; the
			// first match wins, and null means none is scheduled.
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				return alarm;
			}
		}
		return null;
	}

	private boolean musicCommandSent(String command) {
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if (MUSIC_COMMAND.equals(sent.getAction()) && command.equals(sent.getStringExtra("command"))) {
				return true;
			}
		}
		return false;
	}

	private static int minuteOfDayFromNow(int minutes) {
		Calendar now = Calendar.getInstance();
		// Adds the offset to the current minute of day and wraps both ways into 0..1439. At 23:30
		// plus 60 this gives 1470 % 1440 = 30; at 00:20 minus 60 it gives -40, then 1400, that is
		// 23:20.
		return ((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + minutes) % 1440 + 1440) % 1440;
	}

	@Test
	public void bootStartsTheServiceOnlyWithHeadsetControlOn() {
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(ReceiversRegisterService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		prefs.edit().putBoolean(Preferences.HEADSET_CONTROL_ENABLED, false).commit();
		send(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pluggingInStartsThePlayerAndSetsTheAlarms() {
		TestSupport.installApp(app, "org.example.player", "Player");
		prefs.edit().putString(Preferences.APP_TO_START, "org.example.player")
				.putBoolean(Preferences.SIMULATE_PLAY_BUTTON, true)
				.putBoolean(Preferences.ENABLE_WIFI, true)
				.putInt(Preferences.TURN_OFF_PERIOD, 75)
				.putInt(Preferences.DECREASE_VOLUME_INTERVAL, 10).commit();
		wifi.setWifiEnabled(false);
		listen();

		// The two clock readings bound the moment the receiver took as now. Each trigger time
		// minus its period must therefore fall between them: 75 minutes (4,500,000 ms) for
		// turn-off and 10 minutes for the volume step.
		long before = System.currentTimeMillis();
		wired(1);
		long after = System.currentTimeMillis();
		long turnOff = alarm(TimeoutExpiredReceiver.TIMEOUT_EXPIRED).triggerAtTime - 75 * 60000L;
		long volume = alarm(DecreaseVolumeReceiver.DECREASE_VOLUME).triggerAtTime - 10 * 60000L;
		assertTrue(before <= turnOff && turnOff <= after && before <= volume && volume <= after);
		// Plugging in is expected to hand the rest to EnableService, which opens the chosen player
		// and switches Wi-Fi on.
		assertTrue(runStarted(EnableService.class));
		assertEquals("org.example.player", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(wifi.isWifiEnabled());
		// The play press is not sent at once; advancing the looper by one second makes it due.
		assertFalse(musicCommandSent("play"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(musicCommandSent("play"));

		// A Bluetooth headset connecting while the wired one is already in is expected to start no
		// second EnableService.
		send(new Intent("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
				.putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void shortTurnOffPeriodSetsNoAlarm() {
		prefs.edit().putInt(Preferences.TURN_OFF_PERIOD, 0).commit();
		listen();
		wired(1);
		assertNull(alarm(TimeoutExpiredReceiver.TIMEOUT_EXPIRED));
	}

	@Test
	public void unpluggingPausesThePlayerAndSwitchesRadiosOff() {
		prefs.edit().putBoolean(Preferences.SIMULATE_PAUSE_BUTTON, true)
				.putBoolean(Preferences.DISABLE_WIFI, true)
				.putBoolean(Preferences.DISABLE_BLUETOOTH, true).commit();
		wifi.setWifiEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(audio).setIsMusicActive(true);
		listen();
		wired(1);
		// Removes the EnableService start from plugging in, so runStarted looks at the start
		// caused by unplugging.
		shadowOf(app).clearStartedServices();

		wired(0);
		assertTrue(runStarted(DisableService.class));
		assertTrue(musicCommandSent("pause"));
		assertFalse(wifi.isWifiEnabled());
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		// The default of true makes this check fail unless false was really stored.
		assertFalse(prefs.getBoolean(Preferences.HEADSET_PLUGGED, true));
	}

	@Test
	public void outsideTheSleepWindowRadiosStayOnAndQuietPlayersStayAlone() {
		prefs.edit().putBoolean(Preferences.SIMULATE_PLAY_PAUSE_BUTTON_FOR_STOP, true)
				.putBoolean(Preferences.DISABLE_WIFI, true)
				.putBoolean(Preferences.BEFORE_GOIN_TO_BED, true)
				.putInt(Preferences.TIME_TO_SLEEP, minuteOfDayFromNow(60)).commit();
		wifi.setWifiEnabled(true);
		listen();
		wired(1);
		shadowOf(app).clearStartedServices();
		wired(0);
		assertTrue(runStarted(DisableService.class));
		assertTrue(wifi.isWifiEnabled());
		assertFalse(musicCommandSent("togglepause"));
	}

	@Test
	public void lowBatteryActsOnlyWhilePlugged() {
		listen();
		// Before the headset is plugged in, low battery starts nothing; once it is plugged in, low
		// battery starts DisableService.
		send(new Intent(Intent.ACTION_BATTERY_LOW));
		assertNull(shadowOf(app).getNextStartedService());
		wired(1);
		shadowOf(app).clearStartedServices();
		send(new Intent(Intent.ACTION_BATTERY_LOW));
		assertTrue(runStarted(DisableService.class));
	}

	@Test
	public void turnOffAlarmActsOnlyWithTurnOffAfterTimeOn() {
		listen();
		wired(1);
		shadowOf(app).clearStartedServices();
		// The real scheduled turn-off alarm fires while TURN_OFF_AFTER_TIME is off and starts
		// nothing; the same action is then broadcast by hand after the option is turned on.
		alarms.fireAlarm(alarm(TimeoutExpiredReceiver.TIMEOUT_EXPIRED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		prefs.edit().putBoolean(Preferences.TURN_OFF_AFTER_TIME, true).commit();
		send(new Intent(TimeoutExpiredReceiver.TIMEOUT_EXPIRED));
		assertTrue(runStarted(DisableService.class));
	}

	@Test
	public void volumeAlarmLowersOneStepNeverBelowOneAndRepeatsWhilePlugged() {
		prefs.edit().putBoolean(Preferences.DECREASE_VOLUME, true).commit();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		listen();
		wired(1);
		ShadowAlarmManager.ScheduledAlarm first = alarm(DecreaseVolumeReceiver.DECREASE_VOLUME);
		alarms.fireAlarm(first);
		shadowOf(Looper.getMainLooper()).idle();
		// One step lowers volume 2 to 1; a second step keeps it at 1, and the alarm stays
		// scheduled for the next step while the headset is in.
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		send(new Intent(DecreaseVolumeReceiver.DECREASE_VOLUME));
		assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(alarm(DecreaseVolumeReceiver.DECREASE_VOLUME) != null);

		wired(0);
		((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm(DecreaseVolumeReceiver.DECREASE_VOLUME).operation);
		send(new Intent(DecreaseVolumeReceiver.DECREASE_VOLUME));
		assertNull(alarm(DecreaseVolumeReceiver.DECREASE_VOLUME));
	}

	@Test
	public void bedtimeWindowDecidesWhetherTheTurnOffAlarmActs() {
		prefs.edit().putBoolean(Preferences.TURN_OFF_AFTER_TIME, true)
				.putBoolean(Preferences.BEFORE_GOIN_TO_BED, true)
				.putInt(Preferences.TIME_TO_SLEEP, minuteOfDayFromNow(-60)).commit();
		listen();
		send(new Intent(TimeoutExpiredReceiver.TIMEOUT_EXPIRED));
		assertTrue(runStarted(DisableService.class));

		prefs.edit().putInt(Preferences.TIME_TO_SLEEP, minuteOfDayFromNow(60)).commit();
		send(new Intent(TimeoutExpiredReceiver.TIMEOUT_EXPIRED));
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Writes the Shift Schedule app's schedule: one daily shift with its alarm at that minute. */
	private void writeShiftSchedule(int alarmMinuteOfDay) {
		Scheduler scheduler = new Scheduler();
		scheduler.setName("Works");
		// The alarm minute is split into hour and minute, so 1290 becomes 21:30; the team's start
		// date is fixed.
		scheduler.addShift(new Shift("Day", Shift.ShiftType.DAY_SHIFT, true, alarmMinuteOfDay / 60, alarmMinuteOfDay % 60));
		scheduler.addBrigade(new Brigade("A", "", 2026, Calendar.JANUARY, 1));
		// The schedule goes to works.xml in the folder that Storage builds for MainProvider's
		// package.
		File dir = new File(Storage.buildStorageName(MainProvider.PACKAGE));
		dir.mkdirs();
		scheduler.saveToXml(new File(dir, "works.xml"));
	}

	@Test
	public void shiftAlarmWindowDecidesWhetherTheTurnOffAlarmActs() {
		// Schedule files are kept on external storage, so it is marked mounted before any file is
		// written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MainProvider.class, UriCreator.AUTHORITY);
		// Bedtime an hour ahead would on its own keep the alarm idle, as the previous test shows.
		// With TAKE_TIME_FROM_ALARM_CLOCK on, the shift alarm decides instead: an alarm an hour
		// ahead lets it act, and one an hour ago keeps it idle.
		prefs.edit().putBoolean(Preferences.TURN_OFF_AFTER_TIME, true)
				.putBoolean(Preferences.BEFORE_GOIN_TO_BED, true)
				.putBoolean(Preferences.TAKE_TIME_FROM_ALARM_CLOCK, true)
				.putInt(Preferences.TIME_TO_SLEEP, minuteOfDayFromNow(60)).commit();
		listen();
		writeShiftSchedule(minuteOfDayFromNow(60));
		send(new Intent(TimeoutExpiredReceiver.TIMEOUT_EXPIRED));
		assertTrue(runStarted(DisableService.class));

		writeShiftSchedule(minuteOfDayFromNow(-60));
		send(new Intent(TimeoutExpiredReceiver.TIMEOUT_EXPIRED));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void withHeadsetControlOffAnyBroadcastStopsTheService() {
		listen();
		// Turning headset control off after the service started makes the next broadcast of any
		// kind stop the service and start nothing.
		prefs.edit().putBoolean(Preferences.HEADSET_CONTROL_ENABLED, false).commit();
		wired(1);
		assertEquals(ReceiversRegisterService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
