package com.draderio.goodnight;

import android.app.Activity;
import android.content.Intent;

/**
 * Offers a short text about the app, with its store page, to the apps that can send it.
 */
public class Share {

	public static void share(Activity activity) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		i.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
		activity.startActivity(Intent.createChooser(i, activity.getString(R.string.menu_share)));
	}
}
