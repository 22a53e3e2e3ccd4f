/*
 * Lowers the music stream one step each time its alarm fires, then re-arms the same alarm. The
 * chain keeps going only while the "headset_plugged" preference is true. HeadSetPlugReceiver
 * starts the chain through sendDecreaseBroadcast when a headset connects, and clearing that
 * preference on unplug ends it after the next firing.
 */
package com.draderio.goodnight;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

import com.draderio.goodnight.preferences.Preferences;

public class DecreaseVolumeReceiver extends BroadcastReceiver {

	public static final String DECREASE_VOLUME = "com.draderio.goodnight.DECREASE_VOLUME";
	private static final int MS_PER_MINUTE = 60 * 1000;
	private final static String TAG = "DecreaseVolumeReceiver";
	/**
	 * One shared instance, so the service that registers this receiver can later unregister the
	 * same object.
	 */
	private static DecreaseVolumeReceiver instanse;

	private DecreaseVolumeReceiver() {
	}

	public static DecreaseVolumeReceiver getInstanse() {
		if (instanse == null)
			instanse = new DecreaseVolumeReceiver();
		return instanse;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive()");

		SharedPreferences prefs = Preferences.getPreferences(context);

		if (prefs.getBoolean("decrease_volume", false)) {
			decreaseVolume(context);
		}

		if (prefs.getBoolean("headset_plugged", false)) {
			sendDecreaseBroadcast(context);
		}
	}

	private void decreaseVolume(Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		Log.d(TAG, "volume: " + volume);
		// A level of 1 is left alone, so repeated steps stop at 1 and never take the stream to 0.
		if (volume > 1) {
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
		}
	}

	private static PendingIntent getOperation(Context context) {
		Intent i = new Intent(DecreaseVolumeReceiver.DECREASE_VOLUME);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so a
		// newly armed alarm takes the place of the previous one.
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		return operation;
	}

	public static void sendDecreaseBroadcast(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The interval is stored in minutes with a default of 30, so 30 * 60000 gives an alarm
		// 1,800,000 ms from now.
		int timeoutMs = Preferences.getPreferences(context).getInt("decrease_volume_interval",30) * MS_PER_MINUTE;
		PendingIntent operation = DecreaseVolumeReceiver.getOperation(context);
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeoutMs, operation);
	}
}
