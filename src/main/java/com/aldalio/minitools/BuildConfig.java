package com.aldalio.minitools;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
