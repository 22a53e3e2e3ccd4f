/*
 * Drives the player app chosen in the "app_to_start" preference, whose package name is read once
 * in the constructor. start launches the app and, one second later, broadcasts simulated play,
 * play-pause or stop commands to the music service as the preferences say. stop broadcasts pause,
 * stop or play-pause commands only while music is playing, and can force-stop the package through
 * a root shell.
 */
package com.draderio.goodnight;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerController {

	private static final String TAG = "AppController";
	private final Context context;
	private final String pkgName;
	private final SharedPreferences prefs;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs it, so instances
	 * must be created on a thread that has one, such as a service's main thread.
	 */
	private Handler handler = new Handler();

	public PlayerController(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		pkgName = getPkgName();
		Log.d(TAG, pkgName);
	}

	public void start() {
		Log.d(TAG, "start()");
		startApp();
		// Runs 1000 ms after the launch request. When several options are checked, the commands go
		// out in the order play, togglepause, stop.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isChecked("simulate_play_button"))
					sendMusicServiceCommand("play");
				if (isChecked("simulate_play_pause_button_for_start"))
					sendMusicServiceCommand("togglepause");
				if (isChecked("block_standard_player_for_start"))
					sendMusicServiceCommand("stop");
			}
		}, 1000);
	}

	public void stop() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Each command also needs isMusicActive to be true at the moment of its own check.
		if (isChecked("simulate_pause_button") && audioManager.isMusicActive())
			sendMusicServiceCommand("pause");
		if (isChecked("simulate_stop_button") && audioManager.isMusicActive())
			sendMusicServiceCommand("stop");
		if (isChecked("simulate_play_pause_button_for_stop") && audioManager.isMusicActive())
			sendMusicServiceCommand("togglepause");
		if (isChecked("kill_player"))
			killPlayer();
	}

	private void killPlayer() {
		if (!pkgName.isEmpty()) {
			kill(pkgName);
		}
	}

	private void kill(String pkgName) {
		Log.d(TAG, "kill " + pkgName);
		try {
			// The commands are written to the standard input of the su process. The process is not
			// waited on, and an IOException is only printed.
			java.lang.Process suProcess = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
			os.writeBytes("adb shell\n");
			os.flush();
			os.writeBytes("am force-stop " + pkgName + "\n");
			os.flush();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	private void sendMusicServiceCommand(String command) {
		Log.d(TAG, "command: " + command);
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", command);
		context.sendBroadcast(i);
	}

	private boolean isChecked(String key) {
		return prefs.getBoolean(key, false);
	}

	private void startApp() {
		if (!pkgName.isEmpty()) {
			try {
				PackageManager pm = context.getPackageManager();
				// Returns null for a package with no launcher activity, and then nothing starts.
				// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
				// an activity.
				Intent i = pm.getLaunchIntentForPackage(pkgName);
				if (i != null) {
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getPkgName() {
		String packageName = prefs.getString("app_to_start", "");
		return packageName;
	}
}
