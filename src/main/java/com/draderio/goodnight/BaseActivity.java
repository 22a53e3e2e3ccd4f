package com.draderio.goodnight;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The base of the app's screens: an ActionBarSherlock activity with support fragments.
 */
public class BaseActivity extends SherlockFragmentActivity {
}
