/*
 * Stand-in for the ad SDK's settings: keeps the list of test devices the app names.
 */
package com.admob.android.ads;

public final class br {
    static String[] testDevices;

    public static void a(String[] devices) {
        testDevices = devices;
    }
}
