package com.draderio.goodnight;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * A single-constant enum. Every member is static, so no instance is needed.
 */
public enum Preferences {
	INSTANSE;
	
	   //string keys for preferences entries 
	   //==================================
	   
	/**
	 * String type, contains package name of the app to start if headphones are attached <br/>
	 */
	public static final String APP_TO_START = "app_to_start";
	
	/**
	 * boolean value. <br/>
	 * TRUE if enabled specific actions (disable bluetooth, set sleep timeout and so on) before time <br/>
	 * to go to bed
	 */
	public static final String BEFORE_GOIN_TO_BED = "before_goin_to_bed";
	
	/**
	 * boolean value. <br/>
	 * TRUE if enabled disabling bluetooth after receiving headphones disconnected event
	 */
	public static final String DISABLE_BLUETOOTH = "disable_bluetooth";
	
	/**
	 * boolean value. <br/>
	 * TRUE if enabled disabling all networks (airplain mode on)  
	 * after receiving headphones disconnected event
	 */
	public static final String DISABLE_NETWORKS = "disable_networks";
	
	/**
	 * boolean value. <br/>
	 * TRUE if enabled disabling WiFi connection
	 * after receiving headphones disconnected event
	 */
	public static final String DISABLE_WIFI = "disable_wifi";
	
	/**
	 * boolean value. <br/>
	 * TRUE if enabled enabling WiFi connection
	 * after receiving headphones attached event
	 */
	public static final String ENABLE_WIFI = "enable_wifi";
	
	/**
	 * boolean value. <br/>
	 * TRUE if enabled service to handle headphones connected and disconnected events
	 */
	public static final String HEADSET_CONTROL_ENABLED = "headset_control_enabled";
	
	/**
	 * int value. <br/>
	 * planned time to go to bed in hours
	 */
	public static final String HOUR_TO_SLEEP = "hour_to_bed";
	/**
	 * The default bedtime is 21:00 when none is stored.
	 */
	static final int HOUR_TO_SLEEP_DEFAULT = 21;
	
	/**
	 * int value. <br/>
	 * hours part of the turn-off period
	 */
	public static final String HOUR_TURN_OFF = "hour_turn_off";
	/**
	 * With MINUTE_TURN_OFF_DEFAULT, the default turn-off period is 0 h 30 min.
	 */
	static final int HOUR_TURN_OFF_DEFAULT = 0;
	
	/**
	 * int value. <br/>
	 * planned time to go to bed in minutes
	 */
	public static final String MINUTE_TO_SLEEP = "minute_to_bed";
	static final int MINUTE_TO_SLEEP_DEFAULT = 0;
	
	
	/**
	 * int value. <br/>
	 * minutes part of the turn-off period
	 */
	public static final String MINUTE_TURN_OFF = "minute_turn_off";
	static final int MINUTE_TURN_OFF_DEFAULT = 30;
	
	
	/**
	 * Boolean, take planned time for going to bed from Alarm clock application 
	 */
	public static final String TAKE_TIME_FROM_ALARM_CLOCK = "take_time_from_alarm_clock";
	

	/**
	 * boolean value, is turning off device by timeout enabled
	 */
	public static final String TURN_OFF_BY_TIMEOUT = "turn_off_by_timeout";
	/**
	 * @return application shared preferences
	 */
	public static SharedPreferences getPreferences(Context context) {
		// The default shared preferences file. The screen and the boot receiver both read this
		// same store.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs;
	}
	/**
	 * Returns false when the key was never written, so nothing starts on boot until the user
	 * enables it.
	 */
	public static boolean isHeadsetControlEnabled(Context context){
		boolean isEnabled = getPreferences(context)
		.getBoolean(Preferences.HEADSET_CONTROL_ENABLED, false);
		return isEnabled;
	}
	
	
}
