/*
 * Central list of SharedPreferences keys and defaults shared across the app. The static helpers
 * read the app's default preference file. All shown members are static, so callers use the class
 * without going through the enum constant.
 */
package com.draderio.goodnight.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public enum Preferences {
    INSTANSE;


    public static final String DECREASE_VOLUME = "decrease_volume";
    public static final String KILL_PLAYER = "kill_player";
    public static final String DECREASE_VOLUME_INTERVAL = "decrease_volume_interval";
    public static final int DECREASE_VOLUME_INTERVAL_DEFAULT = 10;

    public static final String APP_TO_START = "app_to_start";

    public static final String BLOCK_STANDARD_PLAYER_FOR_START = "block_standard_player_for_start";
    public static final String BLOCK_STANDARD_PLAYER_FOR_STOP = "block_standard_player_for_stop";

    public static final String SIMULATE_PLAY_PAUSE_BUTTON_FOR_START = "simulate_play_pause_button_for_start";
    public static final String SIMULATE_PLAY_PAUSE_BUTTON_FOR_STOP = "simulate_play_pause_button_for_stop";
    public static final String SIMULATE_PAUSE_BUTTON = "simulate_pause_button";
    public static final String SIMULATE_PLAY_BUTTON = "simulate_play_button";
    public static final String SIMULATE_STOP_BUTTON = "simulate_stop_button";

    public static final String DISABLE_BLUETOOTH = "disable_bluetooth";

    public static final String DISABLE_NETWORKS = "disable_networks";
    public static final String DISABLE_WIFI = "disable_wifi";
    public static final String ENABLE_WIFI = "enable_wifi";

    public static final String TURN_OFF_AFTER_TIME = "turn_off_after_time";
    public static final String TURN_OFF_PERIOD = "turn_off_period";
    public static final int TURN_OFF_PERIOD_DEFAULT = 30;

    /**
     * Read by TimeToDisableChecker; when true, shutdown is held off while now lies outside the
     * sleep window.
     */
    public static final String BEFORE_GOIN_TO_BED = "before_going_to_bed";
    /**
     * When true, the sleep window comes from shift alarm times instead of TIME_TO_SLEEP. The
     * settings screen refuses to turn it on without the shift schedule provider.
     */
    public static final String TAKE_TIME_FROM_ALARM_CLOCK = "take_time_from_alarm_clock";
    public static final String TIME_TO_SLEEP = "time_to_sleep";
    /**
     * Stored as minutes since midnight, so 21 * 60 = 1260 means 21:00.
     */
    public static final int TIME_TO_SLEEP_DEFAULT = 21 * 60;

    public static final String HEADSET_CONTROL_ENABLED = "headset_control_enabled";

    public static final String HEADSET_PLUGGED = "headset_plugged";

    public static SharedPreferences getPreferences(Context c) {
        // Every key here lives in the app's default shared preferences file, which is the same
        // file the preference screens write to.
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        return p;
    }

    public static boolean isHeadsetControlEnabled(Context context) {
        SharedPreferences preferences = Preferences.getPreferences(context);
        // Defaults to false when the key was never stored.
        boolean isEnabled = preferences.getBoolean(HEADSET_CONTROL_ENABLED, false);
        return isEnabled;
    }
}
