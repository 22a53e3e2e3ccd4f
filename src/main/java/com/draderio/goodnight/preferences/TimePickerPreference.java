package com.draderio.goodnight.preferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.Locale;

/**
 * This preference will show a time picker dialog on click and
 * will store its value in preferences.
 * 
 * The value is stored as minutes since midnight; -1 means not set.
 *
 */
public class TimePickerPreference extends Preference {
	// Tag for LOG
	private static final String TAG = "TimePickerPreference";
	

	private static final String TIME_NOT_SET_SUMMARY = "--:--";

	public TimePickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimePickerPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimePickerPreference(Context context) {
		super(context);
	}

	@Override
	protected void onClick() {
		// Falls back to midnight when no time is set (nothing stored, or -1); the value is split
		// back into hours and minutes, e.g. 1350 gives 22 and 30.
		int persistedInt = Math.max(getPersistedInt(0), 0);
		
		TimePickerDialog.OnTimeSetListener callback = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
				// Stored as minutes since midnight, e.g. 22:30 becomes 1350.
				TimePickerPreference.this.persistInt(hourOfDay * 60 + minute);
				setSummary(buildSummaryString());
			};
		};
		
		TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
				callback, 
				persistedInt/60,
				persistedInt%60, 
				true);
		// The cast requires the preference to be hosted in a SherlockFragmentActivity; otherwise a
		// ClassCastException is thrown.
		timePickerDialog.show(
				((SherlockFragmentActivity)getContext()).getSupportFragmentManager(),
				"TIME_PICKER");
	}
	
	// Builds string for the summary
	private String buildSummaryString() {
		int persistedInt = getPersistedInt(-1);
		if(persistedInt >= 0) {
			// Locale.US keeps ASCII digits, e.g. 545 gives "09:05".
			return String.format(Locale.US, "%02d:%02d", persistedInt/60, persistedInt%60);
		} else {
			return TIME_NOT_SET_SUMMARY;
		}
	}
	
	@Override
	protected void onBindView(View view) {
		// Set before super binds the view so the current value is displayed.
		setSummary(buildSummaryString());
        
		super.onBindView(view);
	}
	
	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		Log.d(TAG, "onSetInititaValue");
		// Always persists, so an XML default, or -1 if none is given, is written on first use.
		persistInt(restorePersistedValue? getPersistedInt(-1) : (Integer)defaultValue);
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, -1);
	}
}
