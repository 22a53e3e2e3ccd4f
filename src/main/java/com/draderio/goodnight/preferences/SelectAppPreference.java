/*
 * Preference row that stores the chosen app's package name as a string and shows that app's icon
 * and label. On bind it reloads the app from the persisted package name through the
 * PackageManager. It shows the launcher icon and a hint when nothing is stored or the package
 * cannot be found. A click opens AppListDialogFragment, whose selection is persisted and shown at
 * once.
 */
package com.draderio.goodnight.preferences;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.draderio.goodnight.R;

public class SelectAppPreference extends Preference {
    /**
     * An empty package name means no app has been chosen.
     */
    private static final String DEFAULT_VALUE = "";
    TextView selectedApp;
    String appName;

    public SelectAppPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SelectAppPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.select_app_preference, parent, false);
        // Kept for setAppData, and replaced each time a new row view is created.
        selectedApp = (TextView) view.findViewById(R.id.selected_app);
        return view;
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            appName = getPersistedString(DEFAULT_VALUE);
        } else {
            // When nothing is persisted, the XML default is saved immediately so the next bind
            // reads it back.
            appName = (String) defaultValue;
            persistString(appName);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        PInfo pinfo = getSelectedAppInfo();
        setSelectedAppInfo(pinfo);
    }

    private void setSelectedAppInfo(PInfo pinfo) {
        Drawable icon;
        String text;

        // Reference comparison with the shared empty instance, which getSelectedAppInfo returns
        // both for an empty name and for a package that cannot be found.
        if (pinfo == PInfo.getEmptyInfo()) {
            icon = getContext().getResources().getDrawable(R.drawable.ic_launcher);
            text = getContext().getString(R.string.select_app_description);
        } else {
            icon = pinfo.getIcon();
            text = pinfo.getAppName();
        }

        setAppData(icon, text);
    }

    private void setAppData(Drawable icon, String text) {
        // setCompoundDrawables draws using the bounds already set on the drawable, so every icon
        // gets the same 48 dp square first.
        icon.setBounds(AppIconRect.getMainPageIconRect(getContext()));
        // The icon goes in the top slot, above the text.
        selectedApp.setCompoundDrawables(null, icon, null, null);
        selectedApp.setText(text);
    }

    private PInfo getSelectedAppInfo() {
        String pkgName = getPersistedString(DEFAULT_VALUE);
        PInfo pinfo;
        if (pkgName.length() == 0) {
            pinfo = PInfo.getEmptyInfo();
        } else {
            try {
                PackageManager packageManager = getContext().getPackageManager();
                // Flag 0 requests only basic package fields. NameNotFoundException means the saved
                // package is not installed, and that is shown as no selection.
                PackageInfo p = packageManager.getPackageInfo(pkgName, 0);
                pinfo = PInfo.extractPackageInfo(packageManager, p);
            } catch (PackageManager.NameNotFoundException e) {
                pinfo = PInfo.getEmptyInfo();
            }
        }

        return pinfo;
    }

    @Override
    protected void onClick() {
        AppListDialogFragment f = new AppListDialogFragment();
        f.setOnAppSelectedListener(new AppListDialogFragment.OnAppSelectedListener() {
            @Override
            public void onAppSelected(PInfo pinfo) {
                // The package name is persisted; getSelectedAppInfo later resolves it back to a
                // label and icon.
                appName = pinfo.getPackageName();
                persistString(appName);
                setSelectedAppInfo(pinfo);
                // notifyChanged makes the list rebind this row, which reloads the info from the
                // persisted package.
                notifyChanged();
            }
        });
        // The cast requires the preference to be hosted in a SherlockFragmentActivity. The dialog
        // is added under the tag "LIST".
        f.show(((SherlockFragmentActivity) getContext()).getSupportFragmentManager(), "LIST");
    }
}
