/*
 * Build defaults (release, debug off, version 0); every field except APPLICATION_ID can be
 * reassigned.
 */
package com.jalrinor.basic.utils;

public final class BuildConfigHelper {

    public static String FLAVOR = "";
    public static final String APPLICATION_ID = "";
    public static String BUILD_TYPE = "release";
    public static int VERSION_CODE = 0;
    public static String VERSION_NAME = "";
    public static boolean DEBUG = false;
}
