package com.dalvera.limited_timer003;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
}
