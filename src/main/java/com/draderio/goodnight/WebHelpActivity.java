/*
 * Shows a help site in a WebView, starting from the URL given as the intent data. Links whose URL
 * contains the starting authority load in place and update the title; any other link goes to an
 * external viewer. The current URL survives recreation through the saved instance state.
 */
package com.draderio.goodnight;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class WebHelpActivity extends BaseActivity {

	protected static final String TAG = "WebHelpActivity";

	private String actualUrl;

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Sherlock_Light);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		final Uri data = intent.getData();
				
		setContentView(R.layout.webview);
		wv = (WebView) findViewById(R.id.webView1);
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String authority = data.getAuthority();
				// A substring test on the host: a page under the starting site stays here, while
				// anything else is handed to another app. Returning true stops the WebView's own
				// load.
				if(url.contains(authority)){
					actualUrl = url;
					load();
				}else{
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(i);
				}
				return true;
			}

			
		});
		
		WebSettings settings = wv.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		actualUrl = data.toString();
		if(savedInstanceState != null){
			// After recreation, the last visited page replaces the intent URL.
			actualUrl = savedInstanceState.getString("url");
		}
		load();
	}
	private void load(){
		wv.loadUrl(actualUrl);
		this.setTitle(actualUrl);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.webview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean result = false;
		switch(id){
		// Only the reload item is handled; other items return false.
		case R.id.reload:
			load();
			result = true;
		}
		return result;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", actualUrl);
	}

}
