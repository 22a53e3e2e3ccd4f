/*
 * Main settings screen: it reads switch states and times from the default shared preferences,
 * shows them in check-box preferences, time rows and an app picker, and writes user changes back.
 * Each check box carries its preference key in its view tag, and listeners on the boxes enable or
 * disable the dependent time rows and the alarm-clock option. onCreate must set up the check boxes
 * before the time rows, because the row setup reads the check-box fields. The headset service is
 * started or stopped from the stored flag on every resume and whenever its box changes.
 */
package com.draderio.goodnight;

import android.app.AlertDialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.draderio.goodnight.preferences.AppIconRect;
import com.draderio.goodnight.preferences.AppListDialogFragment;
import com.draderio.goodnight.preferences.HeadsetPreferenceActivity;
import com.draderio.goodnight.preferences.PInfo;
import com.draderio.goodnight.preferences.Preferences;
import com.draderio.goodnight.ui.CbPreference;
import com.draderio.goodnight.ui.ExternalLibsActivity;
import com.draderio.goodnight.ui.WebHelpActivity;
import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.TimeUtil;
import com.velrara.shiftschedulelib.db.UriCreator;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Locale;

public class MainActivity extends BaseActivity {

	private static final String TAG = "MainActivity";
	/**
	 * Used only to probe, through the content resolver, whether the shift schedule provider is
	 * installed.
	 */
	private static final Uri SHIFTSCHEDULE_INSTALLED_URI = UriCreator.mainShiftsUri(1, 2, IndicationMode.NONE);
	private static final String SITE_URL = "http://goodnight-help.example/good-night";
	private SharedPreferences prefs;
	private TextView selectedApp;
	private PackageManager packageManager;
	private CbPreference beforeGoingToBed;
	private LinearLayout timeToSleepLayout;
	private TextView timeToSleepText;
	private CbPreference takeTimeFromAlarmClock;
	private CbPreference turnOffByTimeout;
	private LinearLayout turnOffByTimeLayout;
	private TextView turnOffByTimeText;

	/**
	 * takeTimeFromAlarmClock is null until initCheckboxes assigns it, so a call before that point
	 * does nothing.
	 */
	protected void setTakeTimeFromAlarmEnabled(boolean enabled) {
		if(takeTimeFromAlarmClock != null)
			takeTimeFromAlarmClock.setEnabled(enabled);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the views are inflated.
        setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// prefs and packageManager must be set before the init calls, which all read them;
		// initCheckboxes must come before both layout inits, which read beforeGoingToBed and
		// turnOffByTimeout and would fail on null fields.
		prefs = Preferences.getPreferences(this);
		packageManager = getPackageManager();
		initSelectedApp();
		initCheckboxes();
		initTimeToSleepLayout();
		initTurnOffByTimeLayout();
	}
	
	private void initTimeToSleepLayout(){
		timeToSleepLayout = (LinearLayout) findViewById(R.id.time_to_sleep);
		// The row starts enabled only if the before-going-to-bed box is stored as checked,
		// matching what goinToBedListener does on later changes.
		boolean enabled = isCheckedInPreferences(beforeGoingToBed);
		setTimeLayoutEnabled(timeToSleepLayout, enabled);
		timeToSleepLayout.setOnClickListener(setTimeToSleep);
		timeToSleepText = (TextView) findViewById(R.id.time_to_sleep_text);
		// The stored value is minutes since midnight, as written by onTimeToSleepSet (22:30 is
		// saved as 1350), and is split here into hours and minutes for display.
		int timeToSleep = prefs.getInt(Preferences.TIME_TO_SLEEP, Preferences.TIME_TO_SLEEP_DEFAULT);
		int hourOfDay = TimeUtil.getHours(timeToSleep);
		int minute = TimeUtil.getMinutesOfHour(timeToSleep);
		setFormattedTime(timeToSleepText, hourOfDay, minute);
	}

	
	/**
	 * Starts or stops the headset listener service as soon as the box toggles; onResume repeats
	 * this from the stored flag.
	 */
	private CbPreference.OnPreferenceChangedListener headSetControlListener = new CbPreference.OnPreferenceChangedListener(){

		@Override
		public void onPreferenceChanged(CompoundButton buttonView,
				boolean isChecked) {
			Log.d(TAG, "onPreferenceChanged()");
			setServiceEnabled(isChecked);
			
		}
		
	};
	
	/**
	 * Opens the app list dialog; the chosen package name is committed under APP_TO_START, and the
	 * label and icon are then refreshed from it.
	 */
	private View.OnClickListener showAppsListListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AppListDialogFragment f = new AppListDialogFragment();
			f.setOnAppSelectedListener(new AppListDialogFragment.OnAppSelectedListener() {
				
				@Override
				public void onAppSelected(PInfo pinfo) {
					prefs.edit().putString(Preferences.APP_TO_START, pinfo.getPackageName()).commit();
					setSelectedAppInfo();
				}
			});
			f.show(getSupportFragmentManager(), "LIST");
		}
	};

	private CbPreference.OnPreferenceChangedListener takeTimeFromAlarmClockListener = new CbPreference.OnPreferenceChangedListener() {
		@Override
		public void onPreferenceChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking the box while the shift schedule provider is absent shows the install
			// prompt and unchecks the box again, so the option cannot stay on without its data
			// source.
			if(isChecked && ! shiftScheduleInstalled()){
				showInstallShiftScheduleDialog();
				buttonView.setChecked(false);
			}
		}

		private void showInstallShiftScheduleDialog(){
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The decor view is passed only for layout parameters; attachToRoot is false because
			// the dialog adds the view itself.
			View v = inflater.inflate(R.layout.install_shift_schedule, (ViewGroup)getWindow().getDecorView(), false);
			
			new AlertDialog.Builder(MainActivity.this)
				.setTitle(R.string.shift_schedule_not_installed)
				.setView(v)
				.setPositiveButton(R.string.install_now, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// open the store page of the shift schedule app
						Intent i = new Intent(Intent.ACTION_VIEW);
						 i.setData(Uri.parse("https://play.google.com/store/"
						 		+ "apps/details?id=com.velrara.shiftschedule"));
						 startActivity(i);
						 
					}
				})
				.create()
				.show();
		}
		
		/**
		 * @return true if the shift schedule content provider is available
		 */
		private boolean shiftScheduleInstalled(){
			// acquireContentProviderClient returns null when no provider serves the URI's
			// authority; a non-null client is released at once because it is needed only as a
			// presence test.
			ContentProviderClient client = getContentResolver().acquireContentProviderClient(SHIFTSCHEDULE_INSTALLED_URI);
			if (client != null) {
				client.release();
			}
			return client != null;
		}
		
	};
	
	private CbPreference.OnPreferenceChangedListener goinToBedListener = new CbPreference.OnPreferenceChangedListener() {
		@Override
		public void onPreferenceChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Turning bed-time mode off greys out the time row and also disables the alarm-clock
			// option, which depends on it.
			setTimeLayoutEnabled(timeToSleepLayout, isChecked);
			setTakeTimeFromAlarmEnabled(isChecked);				
		
		}
	};
	
	private CbPreference.OnPreferenceChangedListener turnOffByTimeListener = new CbPreference.OnPreferenceChangedListener() {
		@Override
		public void onPreferenceChanged(CompoundButton buttonView,
				boolean isChecked) {
			setTimeLayoutEnabled(turnOffByTimeLayout, isChecked);			
		}
	};

	
	/**
	 * Enables or disables each direct child rather than the layout itself, so the children show as
	 * greyed out; a null layout, one not yet initialised, is ignored.
	 */
	private void setTimeLayoutEnabled(LinearLayout layout, boolean enabled){
		if (layout != null){
			int cnt = layout.getChildCount();
			for (int i = 0; i < cnt; i++) {
				layout.getChildAt(i).setEnabled(enabled);
			}
		}
	}
	
	/**
	 * The alarm-clock box's enabled state follows the stored bed-time flag, not its own stored
	 * value.
	 */
	private void initCheckboxes(){
		CbPreference headsetControllerEnabled = (CbPreference) findViewById(R.id.headset_control_enabled);
		headsetControllerEnabled.setOnPreferenceChangedListener(headSetControlListener);
		setChecked(headsetControllerEnabled);
		
		beforeGoingToBed = (CbPreference)findViewById(R.id.before_goin_to_bed);
		beforeGoingToBed.setOnPreferenceChangedListener(goinToBedListener);
		setChecked(beforeGoingToBed);
		
		takeTimeFromAlarmClock = (CbPreference)findViewById(R.id.take_time_from_alarm_clock);
		takeTimeFromAlarmClock.setOnPreferenceChangedListener(takeTimeFromAlarmClockListener);
		setChecked(takeTimeFromAlarmClock);
		boolean takeTimeEnabled = isCheckedInPreferences(beforeGoingToBed);
		setTakeTimeFromAlarmEnabled(takeTimeEnabled);
		
		
		turnOffByTimeout = (CbPreference)findViewById(R.id.turn_off_after_time);
		turnOffByTimeout.setOnPreferenceChangedListener(turnOffByTimeListener);
		setChecked(turnOffByTimeout);
	}
	
	/**
	 * Restores a box's checked state from preferences, using the key held in its tag.
	 */
	private void setChecked(CheckBox cb) {
		boolean isChecked = isCheckedInPreferences(cb);
		cb.setChecked(isChecked);
	}

	/**
	 * @param cb check box whose tag holds the preference key
	 * @return stored value of that preference
	 */
	private boolean isCheckedInPreferences(CheckBox cb) {
		// The tag must be the String preference key; a key that was never stored reads as false.
		String key = (String) cb.getTag();
		boolean isChecked = prefs.getBoolean(key,false);
		return isChecked;
	}
	
	
	
	private void initSelectedApp(){
		selectedApp = (TextView) findViewById(R.id.selected_app);
		selectedApp.setOnClickListener(showAppsListListener);
		setSelectedAppInfo();
	}
	
	private void setSelectedAppInfo(){
		PInfo pinfo = getSelectedAppInfo();
		// The identity comparison works because getSelectedAppInfo returns the shared empty
		// instance both when nothing is selected and when the package is gone.
		if(pinfo == PInfo.getEmptyInfo()){
			setAppNotSelectedText();
		}else{
			Drawable icon = pinfo.getIcon();
			// setCompoundDrawables draws with the drawable's existing bounds, so the bounds are
			// set first; the icon goes in the top slot, above the label.
			icon.setBounds(AppIconRect.getMainPageIconRect(this));
			selectedApp.setCompoundDrawables(
					null, 
					icon, 
					null, 
					null);
			selectedApp.setText(pinfo.getAppName());
		}
	}
	
	private void setAppNotSelectedText(){
		selectedApp.setText(R.string.select_app_description);
		// With nothing selected, this app's launcher icon and a prompt text are shown instead.
		Drawable icon = getResources().getDrawable(R.drawable.ic_launcher);
		icon.setBounds(AppIconRect.getMainPageIconRect(this));
		selectedApp.setCompoundDrawables(
				        null, 
				        icon, 
				        null, 
				        null);
	}
	
	private PInfo getSelectedAppInfo(){
		// An empty string means no app has been chosen.
		String pkgName = prefs.getString(Preferences.APP_TO_START, "");
		PInfo pinfo;
		if(pkgName.length() == 0)
			pinfo = PInfo.getEmptyInfo();
		else{
			try {
				PackageInfo p = packageManager.getPackageInfo(pkgName, 0);
				pinfo = PInfo.extractPackageInfo(packageManager, p);
			} catch (PackageManager.NameNotFoundException e) {
				pinfo = PInfo.getEmptyInfo();
			}
		}
		return pinfo;
	}

	@Override
	protected void onResume() {
		// Re-syncs the service with the stored flag each time the screen returns, so the service
		// state matches the preference even if it changed while this screen was away.
		setServiceEnabled(isHeadsetControllerEnabled());
		super.onResume();
	}
	

	private void setServiceEnabled(boolean enabled) {
		if(enabled)
			ServiceRunner.startHeadsetListenerService(this);
		else
			ServiceRunner.stopHeadsetListenerService(this);
	}

	private boolean isHeadsetControllerEnabled() {
		return prefs.getBoolean(Preferences.HEADSET_CONTROL_ENABLED, false);
	}
	
	private void initTurnOffByTimeLayout(){
		turnOffByTimeLayout = (LinearLayout) findViewById(R.id.turning_off_by_time);
		boolean enabled = isCheckedInPreferences(turnOffByTimeout);
		setTimeLayoutEnabled(turnOffByTimeLayout, enabled);
		turnOffByTimeLayout.setOnClickListener(setTurnOffTimeout);
		turnOffByTimeText = (TextView) findViewById(R.id.turn_off_period);
		int turnOffPeriod = prefs.getInt(Preferences.TURN_OFF_PERIOD, Preferences.TURN_OFF_PERIOD_DEFAULT);
		int hours = TimeUtil.getHours(turnOffPeriod);
		int minutes = TimeUtil.getMinutesOfHour(turnOffPeriod);
		setFormattedTime(turnOffByTimeText, hours, minutes);
	}
	
	private void setFormattedTime(TextView tv, int hourOfDay, int minute) {
		// Locale.US keeps ASCII digits whatever the device locale; two-digit padding turns 9 and 5
		// into "09:05".
		String text = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
		tv.setText(text);
	}

	private View.OnClickListener setTurnOffTimeout = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The picker opens at the last saved period, read fresh on each click; the final true
			// requests 24-hour mode.
			int turnOffPeriod = prefs.getInt(Preferences.TURN_OFF_PERIOD, Preferences.TURN_OFF_PERIOD_DEFAULT);
			int hours = TimeUtil.getHours(turnOffPeriod);
			int minutes = TimeUtil.getMinutesOfHour(turnOffPeriod);
			TimePickerDialog timeTurnOffDialog = TimePickerDialog.newInstance(onTimeTurnOffSet, hours, minutes, true);
			timeTurnOffDialog.show(getSupportFragmentManager(), "TURN_OFF_TIME_SET_DIALOG");
			
		}
		
		private TimePickerDialog.OnTimeSetListener onTimeTurnOffSet = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
				setFormattedTime(turnOffByTimeText, hourOfDay, minute);
				// Saved as total minutes, so a period of 1 h 30 min becomes 90.
				prefs.edit()
				.putInt(Preferences.TURN_OFF_PERIOD, hourOfDay * 60 + minute)
				.commit();
			}
		};
	};

	private View.OnClickListener setTimeToSleep = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Same flow as setTurnOffTimeout, but for the bed time stored under TIME_TO_SLEEP.
			int timeToSleep = prefs.getInt(Preferences.TIME_TO_SLEEP, Preferences.TIME_TO_SLEEP_DEFAULT);
			int hourToSleep = TimeUtil.getHours(timeToSleep);
			int minuteToSleep = TimeUtil.getMinutesOfHour(timeToSleep);
			TimePickerDialog timeToSleepDialog = TimePickerDialog.newInstance(onTimeToSleepSet, hourToSleep, minuteToSleep, true);
			timeToSleepDialog.show(getSupportFragmentManager(), "TIME_SET_DIALOG");
		}
		
		private TimePickerDialog.OnTimeSetListener onTimeToSleepSet = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
				setFormattedTime(timeToSleepText, hourOfDay, minute);
				prefs.edit()
				.putInt(Preferences.TIME_TO_SLEEP, hourOfDay * 60 + minute)
				.commit();
			}
		};
		
	};
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Returns true for every item, so all selections count as handled; any id not listed shows
		// the in-development dialog.
		switch(item.getItemId()){
		case R.id.menu_help:
			startHelpActivity();
			break;
		case R.id.menu_share:
			Share.share(this);
			break;	
		case R.id.menu_about:
			startActivity(new Intent(this, ExternalLibsActivity.class));
			break;	
		case R.id.menu_settings:
			startActivity(new Intent(this, HeadsetPreferenceActivity.class));
			break;
		default:
			new FeatureInDevelopmentDialog().show(getSupportFragmentManager(), "IN_DEVELOMPENT");	
			break;	
		}
		return true;
	}

	private void startHelpActivity() {
		Intent i = new Intent(this, WebHelpActivity.class);
		// The help page URL travels as the intent data; WebHelpActivity uses its authority to
		// decide which links open inside the app.
		i.setData(Uri.parse(SITE_URL));
		startActivity(i);
	}
	
}
