package com.draderio.goodnight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Tells the user that the chosen feature is not ready yet.
 */
public class FeatureInDevelopmentDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.feature_in_development)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
