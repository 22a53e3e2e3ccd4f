/*
 * One-shot service that applies the shutdown actions each time it is started: it stops or kills
 * the player as the preferences say, switches off radio modules and then stops itself.
 * START_NOT_STICKY keeps the system from running it again after the process dies.
 */
package com.draderio.goodnight;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class DisableService extends Service {

	private final static String TAG = "DisableService";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		killApp();
		disableRadioIfRequired();
		stopSelf();
		return START_NOT_STICKY;
	}

	private void killApp() {
		new PlayerController(this).stop();
	}

	public void disableRadioIfRequired() {
		new RadioModulesController(this).disableRadioModules();
	}

	public static void start(Context context) {
		Intent i = new Intent(context, DisableService.class);
		context.startService(i);
	}

}
