/*
 * One-shot counterpart of DisableService: each start launches the configured player app, turns
 * Wi-Fi on if that preference is set, and stops itself at once. START_NOT_STICKY means the system
 * does not restart it after the process is killed.
 */
package com.draderio.goodnight;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class EnableService extends Service {

	private final static String TAG = "HeadsetPluggedServise";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		startApp();
		startRadioModules();
		stopSelf();
		return START_NOT_STICKY;
	}

	private void startRadioModules() {
		new RadioModulesController(this).enableRadioModules();
	}

	private void startApp() {
		new PlayerController(this).start();
	}

	public static void start(Context context) {
		Log.d(TAG, "start called");
		Intent i = new Intent(context, EnableService.class);
		context.startService(i);
	}

}
