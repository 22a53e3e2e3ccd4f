/*
 * Builds the list of launchable apps on a background thread. The package manager is asked for
 * every activity that answers the main launcher intent, the matches are sorted by their shown
 * label, and each one is turned into a PInfo in that order. A package with two launcher activities
 * therefore yields two entries.
 */
package com.draderio.goodnight.preferences;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads, off the main thread, the apps that have a launcher activity, sorted by label.
 */
public class AppInfoLoader extends AsyncTaskLoader<List<PInfo>> {

    public AppInfoLoader(Context context) {
        super(context);
    }

    @Override
    public List<PInfo> loadInBackground() {
        PackageManager pm = getContext().getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = pm.queryIntentActivities(launcher, 0);
        // Sorting the ResolveInfo entries before converting them means the PInfo list keeps label
        // order without a second sort.
        Collections.sort(activities, new ResolveInfo.DisplayNameComparator(pm));
        List<PInfo> apps = new ArrayList<PInfo>(activities.size());
        for (ResolveInfo activity : activities) {
            apps.add(PInfo.extractPackageInfo(pm, activity));
        }
        return apps;
    }
}
