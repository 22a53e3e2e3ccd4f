/*
 * Displays a static screen about the external libraries used, built entirely from the
 * activity_libraries layout.
 */
package com.draderio.goodnight.ui;

import android.app.Activity;
import android.os.Bundle;

import com.draderio.goodnight.R;

/**
 * Shows information about external libraries used
 * 
 *
 */
public class ExternalLibsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_libraries);
	}
	
}
