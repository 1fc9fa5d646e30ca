/*
 * Stand-in for the ad service's SDK: a request for an ad, made by its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
