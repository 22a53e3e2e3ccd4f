/*
 * Holds the runtime registrations of the three receiver singletons for as long as it runs.
 * onCreate registers them, onDestroy unregisters the same instances, and START_STICKY asks the
 * system to recreate the service after its process is killed. Static helpers start and stop the
 * service. Calls are logged to logcat and also, with a timestamp, to a text file.
 */
package com.draderio.goodnight;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.format.Time;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ReceiversRegisterService extends Service {

	private static final String TAG = "ReceiversRegisterService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		logMethod("onStartCommand()");
		return START_STICKY;
	}

	private static void logMethod(String methodName) {
		Log.d(TAG, methodName);
		Time t = new Time();
		t.setToNow();
		// format3339(false) gives a full date and time rather than the date alone.
		String log = t.format3339(false) + " : " + methodName + " called";
		appendLog(log);
	}

	@Override
	@SuppressLint("InlinedApi")
	public void onCreate() {
		// ACTION_HEADSET_PLUG is delivered only to receivers registered at runtime, which is why a
		// running service holds these registrations.
		registerReceiver(HeadSetPlugReceiver.getInstance(), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		registerReceiver(HeadSetPlugReceiver.getInstance(), new IntentFilter(Intent.ACTION_BATTERY_LOW));
		// HeadSetPlugReceiver acts on this action only on Honeycomb or later, and only when it
		// equals BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.
		registerReceiver(HeadSetPlugReceiver.getInstance(), new IntentFilter(
				"android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"));
		registerReceiver(TimeoutExpiredReceiver.getInstance(), new IntentFilter(TimeoutExpiredReceiver.TIMEOUT_EXPIRED));
		registerReceiver(DecreaseVolumeReceiver.getInstanse(), new IntentFilter(DecreaseVolumeReceiver.DECREASE_VOLUME));
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// The getters return the objects registered in onCreate, so unregistering targets the same
		// receivers.
		unregisterReceiver(HeadSetPlugReceiver.getInstance());
		unregisterReceiver(TimeoutExpiredReceiver.getInstance());
		unregisterReceiver(DecreaseVolumeReceiver.getInstanse());
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
	}

	static Intent serviceIntent(Context context) {
		Intent i = new Intent(context, ReceiversRegisterService.class);
		return i;
	}

	/**
	 * true starts the service and false stops it.
	 */
	public static void setServiceState(Context context, boolean enabled) {
		if (enabled) {
			startHeadsetListenerService(context);
		} else {
			stopHeadsetListenerService(context);
		}
	}

	public static void stopHeadsetListenerService(Context context) {
		Intent i = serviceIntent(context);
		context.stopService(i);

	}

	public static void startHeadsetListenerService(Context context) {
		logMethod("startHeadsetListenerService");
		Intent i = serviceIntent(context);
		context.startService(i);
	}

	public static void appendLog(String text) {
		File logFile = new File("sdcard/log.file");
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// true: append to the file
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
			// Closing in finally flushes and releases the writer even when writing throws.
			try {
				buf.append(text);
				buf.newLine();
			} finally {
				buf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
