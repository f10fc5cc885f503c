package com.misavo.chips;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
