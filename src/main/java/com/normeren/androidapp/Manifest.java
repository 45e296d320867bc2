/*
 * Holds the three download-manager permission names as constants, each prefixed with the app
 * package, for code that needs the permission strings.
 */
package com.normeren.androidapp;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String ACCESS_DOWNLOAD_MANAGER="com.normeren.androidapp.permission.ACCESS_DOWNLOAD_MANAGER";
        public static final java.lang.String ACCESS_DOWNLOAD_MANAGER_ADVANCED="com.normeren.androidapp.permission.ACCESS_DOWNLOAD_MANAGER_ADVANCED";
        public static final java.lang.String SEND_DOWNLOAD_COMPLETED_INTENTS="com.normeren.androidapp.permission.SEND_DOWNLOAD_COMPLETED_INTENTS";
    }
}
