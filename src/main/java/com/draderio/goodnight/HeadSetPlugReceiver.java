/*
 * Turns headset connections into start and stop actions. Wired plug, Bluetooth headset connection
 * and low-battery broadcasts arrive in onReceive and are mapped to a State, and onStateChanged
 * moves between plugged and unplugged. A static plugged flag, mirrored in the "headset_plugged"
 * preference, makes each transition act once. Connecting starts EnableService and arms the timeout
 * and volume-decrease alarms, while unplugging, or low battery while plugged, starts
 * DisableService. When headset control is off, the receiver instead stops the service that keeps
 * it registered.
 */
package com.draderio.goodnight;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.draderio.goodnight.preferences.Preferences;

/**
 * Reacts to wired and Bluetooth headset connection changes and to low battery.
 */
public class HeadSetPlugReceiver extends BroadcastReceiver {

	/**
	 * Codes 0 and 1 match the wired headset "state" extra; BT_PLUGGED and UNDEFINED are assigned
	 * only inside this class.
	 */
	private enum State {

		UNDEFINED(-1),
		PLUGGED(1),
		UNPLUGGED(0),
		BT_PLUGGED(2);

		private final int state;
		private static final SparseArray<State> stateByIntCode = new SparseArray<State>(3);

		static {
			for (State s : values()) {
				stateByIntCode.put(s.getState(), s);
			}
		}

		private State(int state) {
			this.state = state;
		}

		private int getState() {
			return state;
		}

		/**
		 * Unknown codes fall back to UNDEFINED, so a wired extra of 5 yields UNDEFINED and
		 * onStateChanged ignores it.
		 */
		public static State fromInt(int i) {
			State s = stateByIntCode.get(i);
			if (s == null) {
				s = UNDEFINED;
			}
			return s;
		}
	}

	private static final int MS_PER_MINUTE = 60 * 1000;
	private static final String STATE = "state";
	private static HeadSetPlugReceiver instanse;
	private final static String TAG = "HeadSetPlugReceiver";
	private static boolean plugged = false;
	/**
	 * Last wired state seen. Only wireHeadsetAction reads and writes it, so Bluetooth events are
	 * deduplicated by the plugged flag instead.
	 */
	private static State state = State.UNDEFINED;

	private HeadSetPlugReceiver() {
	}

	public static HeadSetPlugReceiver getInstance() {
		if (instanse == null) {
			Log.d(TAG, "create instance");
			instanse = new HeadSetPlugReceiver();
		}
		return instanse;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive()");
		if (!Preferences.isHeadsetControlEnabled(context)) {
			ReceiversRegisterService.stopHeadsetListenerService(context);
		} else {
			// Reloaded from preferences on every broadcast, so the flag matches the stored value
			// even after the process was recreated and the static field reset.
			plugged = Preferences.getPreferences(context).getBoolean("headset_plugged", false);
			String action = intent.getAction();
			Log.d(TAG, "action: " + action);
			if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				wireHeadsetAction(context, intent);
			} else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
				lowBatteryLevel(context);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
					&& BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				btHeadsetAction(context, intent);
			}
		}
	}

	private void btHeadsetAction(Context context, Intent intent) {
		State state = getBtHeadsetState(intent);
		onStateChanged(context, state);
	}

	@SuppressLint("InlinedApi")
	private State getBtHeadsetState(Intent intent) {
		State state;
		if (intent.hasExtra(BluetoothProfile.EXTRA_STATE)) {
			// Any value other than connected or disconnected, such as an intermediate connecting
			// state, becomes UNDEFINED and is ignored.
			int intExtra = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, State.UNDEFINED.getState());
			switch (intExtra) {
				case BluetoothProfile.STATE_CONNECTED:
					state = State.BT_PLUGGED;
					break;
				case BluetoothProfile.STATE_DISCONNECTED:
					state = State.UNPLUGGED;
					break;
				default:
					state = State.UNDEFINED;
					break;
			}
		} else {
			state = State.UNDEFINED;
		}
		return state;
	}

	private void wireHeadsetAction(Context context, Intent intent) {
		State newState = getHeadsetState(intent);

		// Repeated wired broadcasts with the same state are dropped; for example, a second PLUGGED
		// after PLUGGED does nothing.
		if (state != newState) {
			state = newState;
			onStateChanged(context, state);
		}
	}

	private void onStateChanged(Context context, State state) {
		Log.d(TAG, "onStateChanged, state: " + state);
		switch (state) {
			case PLUGGED:
			case BT_PLUGGED:
				plugged(context);
				break;
			case UNPLUGGED:
				unpluged(context);
				break;
			default:
				break;
		}
	}

	private void lowBatteryLevel(Context context) {
		// Acts only while a headset counts as plugged, and the flag stays set, so a later unplug
		// starts DisableService again.
		if (isPlugged())
			DisableService.start(context);
	}

	private void plugged(Context context) {
		// Connecting a Bluetooth headset while a wired one is already counted starts nothing a
		// second time.
		if (!isPlugged()) {
			setPlugged(context, true);
			EnableService.start(context);
			sendTimeoutBroadcast(context);
			sendVolumeDecreaseBroadcast(context);
		}
	}

	private void sendVolumeDecreaseBroadcast(Context context) {
		DecreaseVolumeReceiver.sendDecreaseBroadcast(context);
	}

	private void sendTimeoutBroadcast(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		int timeoutMs = getTimeoutFromPreferences(context) * MS_PER_MINUTE;
		// A period under one minute, such as 0, arms no timeout alarm; 15 minutes gives 900,000
		// ms.
		if (timeoutMs >= MS_PER_MINUTE) {
			PendingIntent operation = TimeoutExpiredReceiver.getOperation(context);
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeoutMs, operation);
		}
	}

	private int getTimeoutFromPreferences(Context context) {
		int timeout = Preferences.getPreferences(context).getInt(Preferences.TURN_OFF_PERIOD, Preferences.TURN_OFF_PERIOD_DEFAULT);
		return timeout;
	}

	private void unpluged(Context context) {
		if (isPlugged()) {
			// Clearing "headset_plugged" also stops the volume-decrease chain from re-arming at
			// its next firing.
			DisableService.start(context);
			setPlugged(context, false);
		}
	}

	private State getHeadsetState(Intent intent) {
		State state;
		if (intent.hasExtra(STATE)) {
			int intExtra = intent.getIntExtra(STATE, State.UNDEFINED.getState());
			state = State.fromInt(intExtra);
		} else {
			state = State.UNDEFINED;
		}

		return state;
	}

	public static boolean isPlugged() {
		return plugged;
	}

	public static void setPlugged(Context context, boolean plugged) {
		HeadSetPlugReceiver.plugged = plugged;
		// commit writes synchronously, so a receiver that reads the preference right after sees
		// the new value.
		Preferences.getPreferences(context).edit().putBoolean("headset_plugged", plugged).commit();
	}
}
