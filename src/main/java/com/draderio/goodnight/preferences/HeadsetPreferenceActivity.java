/*
 * Shows HeadsetPreferenceFragment as the screen's whole content, adding it only on a first
 * creation because a recreated activity gets its fragment back from the saved state.
 */
package com.draderio.goodnight.preferences;

import android.os.Bundle;

import com.draderio.goodnight.BaseActivity;

/**
 * Hosts the headset settings screen.
 */
public class HeadsetPreferenceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new HeadsetPreferenceFragment())
                    .commit();
        }
    }
}
