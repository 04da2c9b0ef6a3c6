/*
 * Stand-in for the ad SDK's listener interface: told when an ad is or is not received.
 */
package com.admob.android.ads;

public interface a_2 {
    void a(AdView adView);

    void b(AdView adView);

    void c(AdView adView);

    void d(AdView adView);
}
