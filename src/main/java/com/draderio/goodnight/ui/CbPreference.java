/*
 * Keeps a checkbox in step with a boolean in the app's shared preferences, using the view's String
 * tag as the key. On construction the stored value, false when absent, is loaded into the box.
 * After that, each checked change is first passed to an optional listener and then committed back
 * under the same key.
 */
package com.draderio.goodnight.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.draderio.goodnight.preferences.Preferences;

public class CbPreference extends CheckBox {
	private SharedPreferences prefs;
	private CbPreference.OnPreferenceChangedListener onPreferenceChangedListener;
	
	public CbPreference(Context context) {
		super(context);
		init();
	}
	
	public CbPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CbPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Order matters: the listener is attached before the stored state is applied, so a stored true
	 * fires it and writes the same value back. No outside listener can be set yet at that point.
	 */
	private void init() {
		// Get preferences
		this.prefs = Preferences.getPreferences(getContext());
		setOnCheckedListener();
		setChecked(isCheckedInPreferences());
	}

	private boolean isCheckedInPreferences() {
		// The tag must be a String, for example one set in layout XML, or this cast throws.
		String key = (String)getTag();
		boolean isChecked = prefs.getBoolean(key, false);
		return isChecked;
	}
	
	private void setOnCheckedListener() {
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Notified before the commit, so the listener still sees the old stored value. The
				// box's state is stored, not the argument, so a listener that undoes the change
				// also undoes it in the preferences.
				if(getOnPreferenceChangedListener() != null) {
					getOnPreferenceChangedListener().onPreferenceChanged(buttonView, isChecked);
				}
				prefs.edit().putBoolean(
						(String)CbPreference.this.getTag(), 
						CbPreference.this.isChecked()).commit();
			}
		});
	}

	public OnPreferenceChangedListener getOnPreferenceChangedListener() {
		return onPreferenceChangedListener;
	}

	public void setOnPreferenceChangedListener(OnPreferenceChangedListener onPreferenceChangedListener) {
		this.onPreferenceChangedListener = onPreferenceChangedListener;
	}

	public interface OnPreferenceChangedListener {
		public void onPreferenceChanged(CompoundButton buttonView, boolean isChecked); 
	}
}
