/*
 * Immutable snapshot of an installed app's label, package name, version and icon. It is filled
 * through the nested Builder from either a PackageInfo or a ResolveInfo. Unset strings default to
 * empty, and a shared empty instance marks "no app"; callers compare against it by reference.
 */
package com.draderio.goodnight.preferences;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public final class PInfo {
    /**
     * Identity matters: callers test for this exact object with ==, so another PInfo with the same
     * empty fields is not treated as "no app".
     */
    private static final PInfo empty = new PInfo(new Builder());


    private final String packageName;
    private final String versionName;
    private final int versionCode;
    private final String appName;
    private final Drawable icon;

    public static PInfo getEmptyInfo(){
        return empty;
    }

    public PInfo(Builder builder) {
        appName = builder.appName;
        packageName = builder.packageName;
        versionName = builder.versionName;
        versionCode = builder.versionCode;
        icon = builder.icon;
    }

    public String getAppName() {
        // Returns a fresh copy. The stored strings are never null, because the Builder starts them
        // at "" and its setters' new String(...) throws on null.
        return new String(appName);
    }

    public String getPackageName() {
        return new String(packageName);
    }

    public String getVersionName() {
        return new String(versionName);
    }

    public int getVersionCode() {
        return versionCode;
    }

    public Drawable getIcon() {
        // The Drawable itself is shared rather than copied, and it is null for the empty instance.
        return icon;
    }

    static public PInfo extractPackageInfo(PackageManager packageManager, PackageInfo p) {
        PInfo info = new Builder()
                .setAppName(p.applicationInfo.loadLabel(packageManager).toString())
                .setPackageName(p.packageName)
                .setVersionName(p.versionName != null ? p.versionName : "")
                .setVersionCode(p.versionCode)
                .setIcon(p.applicationInfo.loadIcon(packageManager))
                .build();
        return info;
    }

    /**
     * A ResolveInfo carries no version, so the version name stays "" and the version code stays 0.
     */
    static public PInfo extractPackageInfo(PackageManager packageManager, ResolveInfo p) {
        PInfo info = new Builder()
                .setAppName(p.loadLabel(packageManager).toString())
                .setPackageName(p.activityInfo.packageName)
                .setIcon(p.loadIcon(packageManager))
                .build();
        return info;
    }

    /**
     * build reads the builder's current fields, so one builder can produce several objects.
     */
    static class Builder {
        private String packageName = "";
        private String versionName = "";
        private int versionCode = 0;
        private String appName = "";
        private Drawable icon = null;

        public PInfo build() {
            return new PInfo(this);
        }

        public Builder setAppName(String appName) {
            this.appName = new String(appName);
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = new String(packageName);
            return this;
        }

        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder setVersionName(String versionName) {
            this.versionName = new String(versionName);
            return this;
        }

        public Builder setIcon(Drawable icon){
            this.icon = icon;
            return this;
        }
    }
}
