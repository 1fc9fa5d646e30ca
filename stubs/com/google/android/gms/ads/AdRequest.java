/*
 * Stand-in for the ad service's SDK: a request for an ad, built by a() of its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
