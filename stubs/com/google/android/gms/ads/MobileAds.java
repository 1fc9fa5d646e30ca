/*
 * Stand-in for the ad service's SDK, which can't be had here: no ad server is asked, nothing
 * is set up.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
