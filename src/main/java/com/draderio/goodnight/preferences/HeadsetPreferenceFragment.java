/*
 * Settings screen for headset-related preferences, loaded from XML. After inflation, two change
 * listeners are attached. Switching headset control forwards the new value to
 * ReceiversRegisterService.setServiceState. Turning on "take time from alarm clock" is refused,
 * and an install prompt shown, when no provider answers the shift schedule URI.
 */
package com.draderio.goodnight.preferences;

import android.app.AlertDialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrara.shiftschedulelib.IndicationMode;
import com.velrara.shiftschedulelib.db.UriCreator;
import com.draderio.goodnight.R;
import com.draderio.goodnight.ReceiversRegisterService;

public class HeadsetPreferenceFragment extends PreferenceFragment {
    /**
     * Used only to test whether a provider exists for this URI's authority; the day range 1 to 2
     * is never queried.
     */
    private static final Uri SHIFTSCHEDULE_INSTALLED_URI = UriCreator.mainShiftsUri(1, 2, IndicationMode.NONE);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the init methods, which look up preferences from this XML by key.
        addPreferencesFromResource(R.xml.headset_preferences);
        initTakeTimeFromAlarmClockPreference();
        initHeadsetControlEnabled();
    }

    private void initHeadsetControlEnabled() {
        Preference p = findPreference(Preferences.HEADSET_CONTROL_ENABLED);
        p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The listener runs before the value is stored; returning true lets it be saved.
                ReceiversRegisterService.setServiceState(getActivity(), (Boolean) newValue);
                return true;
            }
        });
    }

    private void initTakeTimeFromAlarmClockPreference() {
        Preference p = findPreference(Preferences.TAKE_TIME_FROM_ALARM_CLOCK);
        p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false keeps the old value, so the option stays off until the provider
                // exists. Turning the option off is always accepted.
                if ((Boolean) newValue && !shiftScheduleInstalled()) {
                    showInstallShiftScheduleDialog();
                    return false;
                }

                return true;
            }

            private void showInstallShiftScheduleDialog() {
                LayoutInflater inflater = (LayoutInflater)
                        getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The decor view is passed only for layout parameters; with attachToRoot false the
                // view stays detached until the dialog takes it.
                View v = inflater.inflate(R.layout.install_shift_schedule,
                        (ViewGroup) getActivity().getWindow().getDecorView(), false);

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.shift_schedule_not_installed)
                        .setView(v)
                        .setPositiveButton(R.string.install_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens a view intent on the store page of the app that provides
                                // the shift schedule.
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velrara.shiftschedule"));
                                startActivity(i);
                            }
                        }).create().show();
            }

            private boolean shiftScheduleInstalled() {
                // A client is obtained only if some installed provider serves the URI's authority.
                // It is released at once because only its presence matters.
                ContentProviderClient client = getActivity().getContentResolver().acquireContentProviderClient(SHIFTSCHEDULE_INSTALLED_URI);
                if (client != null) {
                    client.release();
                }
                return client != null;
            }
        });
    }
}
