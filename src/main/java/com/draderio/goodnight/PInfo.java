/*
 * Immutable snapshot of an installed package's label, package name, version and icon, built either
 * through its Builder or from a PackageInfo by extractPackageInfo. The Builder defaults every
 * string to empty, the version code to 0 and the icon to null. A single empty instance built from
 * those defaults is shared.
 */
package com.draderio.goodnight;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

final class PInfo {
	/**
	 * Shared sentinel with a null icon; callers compare against it by identity and must not use
	 * its icon.
	 */
	private static final PInfo empty = new PInfo(new Builder());
	public static PInfo getEmptyInfo(){
		return empty;
	}
	private final String appName;
	private final String packageName;
	private final String versionName;
	private final int versionCode;
	private final Drawable icon;
	public PInfo(Builder builder) {
		this.appName = builder.appName;
		this.packageName = builder.packageName;
		this.versionName = builder.versionName;
		this.versionCode = builder.versionCode;
		this.icon = builder.icon;
		
	}
	public String getAppName() {
		// Each call returns a fresh copy of the stored string.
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
		return icon;
	}
	static PInfo extractPackageInfo(PackageManager packageManager,
			PackageInfo p) {
		// A package with no versionName is stored with an empty one.
		PInfo info = new PInfo.Builder()
				.setAppName(p.applicationInfo.loadLabel(packageManager).toString())
				.setPackageName(p.packageName)
				.setVersionName(p.versionName != null ? p.versionName : "")
				.setVersionCode(p.versionCode)
				.setIcon(p.applicationInfo.loadIcon(packageManager))
				.build();
		return info;
	}
	
	static class Builder{
		private String appName = "";
		private String packageName = "";
		private String versionName = "";
		private int versionCode = 0;
		private Drawable icon = null;
		
		public PInfo build(){
			return new PInfo(this);
		}
		
		public Builder setAppName(String appName){
			this.appName = new String(appName);
			return this;
		}
		
		public Builder setPackageName(String packageName){
			this.packageName = new String(packageName);
			return this;
		}
		
		public Builder setVersionCode(int versionCode){
			this.versionCode = versionCode;
			return this;
		}
		
		public Builder setVersionName(String versionName){
			this.versionName = new String(versionName);
			return this;
		}
		
		public Builder setIcon(Drawable icon){
			this.icon = icon;
			return this;
		}
	}
	
	
}
