// Stand-in for Google Mobile Ads' AdRequest, which is not served here: a request that no server
// ever answers.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        /**
         * The device id is ignored here, unlike the real builder, which adds it to the request's
         * test devices.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
