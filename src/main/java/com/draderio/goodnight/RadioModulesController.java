/*
 * Switches radios on and off according to preferences read once at construction.
 * disableRadioModules turns off Wi-Fi, Bluetooth and mobile data, each behind its own flag, unless
 * TimeToDisableChecker reports that radios should stay enabled. enableRadioModules only turns
 * Wi-Fi back on. Mobile data is switched through reflection, and any failure there is printed and
 * leaves the radios as they were.
 */
package com.draderio.goodnight;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.draderio.goodnight.preferences.Preferences;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RadioModulesController {
	public RadioModulesController(Context context) {
		this.context = context;
		readPreferences();
	}

	private static final String TAG = "RadioModulesController";

	private final Context context;
	/**
	 * Snapshot of the preferences. Later changes are seen only by a new instance, which each
	 * service start creates.
	 */
	private boolean disWifi;
	private boolean enableWifi;
	private boolean disBt;
	private boolean disNetworks;

	private void readPreferences() {
		SharedPreferences prefs = Preferences.getPreferences(context);
		disWifi = prefs.getBoolean("disable_wifi", false);
		disBt = prefs.getBoolean("disable_bluetooth", false);
		disNetworks = prefs.getBoolean("disable_networks", false);
		enableWifi = prefs.getBoolean("enable_wifi", false);
	}

	public void disableRadioModules() {
		if (!keepRadioEnabled()) {
			if (disWifi)
				disableWiFi();
			if (disBt)
				disableBluetooth();
			if (disNetworks)
				disableNetworks();
		}
	}

	private void disableWiFi() {
		setWifiEnabled(false);
	}

	private void setWifiEnabled(boolean enabled) {
		WifiManager m = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		m.setWifiEnabled(enabled);
	}

	private void disableBluetooth() {
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// getDefaultAdapter returns null on devices without Bluetooth, and an adapter that is
		// already off is left alone.
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
			bluetoothAdapter.disable();
		}
	}

	private void disableNetworks() {
		try {
			ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			setMobileRadioEnabled(conman, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Uses the hidden IConnectivityManager.setRadio() via reflection
	private void setMobileRadioEnabled(ConnectivityManager conman, boolean enabled) {
		try {
			// getDeclaredField and getDeclaredMethod search only the given runtime class and not
			// its superclasses. Both members must therefore be declared on those exact classes, or
			// an exception ends the attempt.
			final Class<?> connectivityManagerClass = Class.forName(conman.getClass().getName());
			Field iConnectivityManagerField;

			iConnectivityManagerField = connectivityManagerClass.getDeclaredField("mService");
			iConnectivityManagerField.setAccessible(true);
			Object iConnectivityManager = iConnectivityManagerField.get(conman);
			Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
			Method setRadio = iConnectivityManagerClass.getDeclaredMethod("setRadio", Integer.TYPE, Boolean.TYPE);
			setRadio.setAccessible(true);

			// setRadio is invoked only for networks whose type passes isNetworkTypeMobile, so
			// Wi-Fi entries are skipped.
			NetworkInfo[] allNetworkInfo = conman.getAllNetworkInfo();
			for (NetworkInfo networkInfo : allNetworkInfo) {
				if (isNetworkTypeMobile(networkInfo.getType()))
					setRadio.invoke(iConnectivityManager, networkInfo.getType(), enabled);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isNetworkTypeMobile(int networkType) {

		// Public and numbered mobile type codes return true. TYPE_WIFI, TYPE_ETHERNET and any type
		// not listed return false.
		switch (networkType) {

			case ConnectivityManager.TYPE_MOBILE:
			case ConnectivityManager.TYPE_MOBILE_DUN:
			case ConnectivityManager.TYPE_MOBILE_HIPRI:
			case ConnectivityManager.TYPE_MOBILE_MMS:
			case ConnectivityManager.TYPE_MOBILE_SUPL:
			case 10: // TYPE_MOBILE_FOTA (hidden)
			case 11: // TYPE_MOBILE_IMS (hidden)
			case 12: // TYPE_MOBILE_CBS (hidden)
			case 14: // TYPE_MOBILE_IA (hidden)
				return true;

			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_ETHERNET:
				return false;
		}

		return false;

	}

	public void enableRadioModules() {
		if (enableWifi)
			enableWifi();
	}

	private void enableWifi() {
		Log.d(TAG, "enableWifi()");
		setWifiEnabled(true);
	}

	private boolean keepRadioEnabled() {
		// A true result skips all three disabling steps.
		return new TimeToDisableChecker(context).keepEnabled();
	}
}
