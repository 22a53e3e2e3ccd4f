package com.draderio.goodnight;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
