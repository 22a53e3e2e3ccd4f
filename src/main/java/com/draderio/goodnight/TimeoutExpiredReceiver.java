/*
 * Handles the timeout broadcast. Unless the sleep-window check says to keep things running, it
 * starts DisableService when the turn-off-after-time setting is on. getOperation builds the
 * PendingIntent that carries this broadcast action. getInstance lazily creates one shared receiver
 * object.
 */
package com.draderio.goodnight;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draderio.goodnight.preferences.Preferences;

public class TimeoutExpiredReceiver extends BroadcastReceiver {
    private static final String TAG = "TimeoutExpiredReceiver";
    public static final String TIMEOUT_EXPIRED = "com.draderio.goodnight.TIMEOUT_EXPIRED";
    private static TimeoutExpiredReceiver instanse;

    private TimeoutExpiredReceiver() {
    }

    public static TimeoutExpiredReceiver getInstance(){
        if (instanse == null) {
            instanse = new TimeoutExpiredReceiver();
        }
        return instanse;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A fresh checker is built for each broadcast, so current settings are read every time.
        if (new TimeToDisableChecker(context).keepEnabled()) {
            Log.d(TAG, "onReceive(), no actions required");
            return;
        }

        boolean disableAfterTimeout = Preferences
                .getPreferences(context)
                .getBoolean(Preferences.TURN_OFF_AFTER_TIME, false);

        Log.d(TAG, "onReceive(), disableAfterTimeout: " + disableAfterTimeout);

        if (disableAfterTimeout) {
            DisableService.start(context);
        }

    }

    public static PendingIntent getOperation(Context context) {
        Intent intent = new Intent(TIMEOUT_EXPIRED);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same action and request
        // code 0, so a handle obtained before stops working once this is called again.
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        return operation;
    }
}
