/*
 * Shows the page given as the launching intent's data URI in an embedded WebView, titling the
 * screen with the current URL. Links on the starting URI's host load in place, while other links
 * are handed to an external viewer. The current URL is kept in actualUrl, so reload and recreation
 * both return to it.
 */
package com.draderio.goodnight.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.draderio.goodnight.BaseActivity;
import com.draderio.goodnight.R;

/**
 * Show us/help pages
 * 
 *
 */
public class WebHelpActivity extends BaseActivity {

	// Tag used for debugging
	protected static final String TAG = "WebHelpActivity";
	
	private WebView wv;
	private String actualUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the views created afterwards.
		setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		final Uri data = intent.getData();

		setContentView(R.layout.webview);
		wv = (WebView)findViewById(R.id.webView1);
		
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs on the same host stay in the view, others open externally
				String authority = data.getAuthority();
				Uri target = Uri.parse(url);
				if(authority != null && authority.equalsIgnoreCase(target.getAuthority())) {
					actualUrl = url;
					load();
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW, target);
					startActivity(i);
				}
				// Returning true in both branches stops the WebView from loading the URL itself,
				// since load() or the external activity already handled it.
				return true;
			}
		});
		
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.getSettings().setUseWideViewPort(true);
		
		// Load url
		actualUrl = data.toString();
		// A URL saved by onSaveInstanceState replaces the intent's, so the user stays on the page
		// they had navigated to.
		if(savedInstanceState != null) {
			actualUrl = savedInstanceState.getString("url");
		}
		load();
	}

	private void load() {
		wv.loadUrl(actualUrl);
		setTitle(actualUrl);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.webview, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.reload:
			load();
			break;

		default:
			retval = false;
			break;
		}
		return retval;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", actualUrl);
	}
}
