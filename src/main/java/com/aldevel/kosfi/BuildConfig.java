package com.aldevel.kosfi;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
