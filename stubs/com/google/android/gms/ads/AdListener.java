/*
 * Stand-in for the ad service's SDK: hears an ad's events, a() loaded, b() opened, c() closed,
 * d() left the app.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void a() {
    }

    public void onAdFailedToLoad(int error) {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
