/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (no registry serves that SDK). It carries
 * nothing; no ad network is contacted.
 */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        /**
         * Unlike the SDK's builder, this one has no targeting setters.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
