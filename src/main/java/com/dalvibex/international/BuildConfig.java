package com.dalvibex.international;

public final class BuildConfig {
    public static final boolean DEBUG         = Boolean.parseBoolean("true");
    public static final String         LIBRARY_PACKAGE_NAME  = "com.dalvibex.international";
    public static final String         BUILD_TYPE            = "debug";
    public static final int                VERSION_CODE          = -1;
    public static final String          VERSION_NAME          = "";
    // Fields from product flavor: goodfun
    public static final String  FLAVOR                = "goodfun";
}
