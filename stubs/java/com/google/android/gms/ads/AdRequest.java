/*
 * Stand-in for Google Mobile Ads' AdRequest (the ads SDK is not served by a package registry).
 * An ad service is not rebuilt here: a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
