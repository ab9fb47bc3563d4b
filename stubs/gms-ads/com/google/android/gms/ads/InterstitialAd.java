/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (no registry serves that SDK). loadAd
 * makes an ad available at once; show uses it up and reports it closed to the listener. No ad
 * network is contacted and nothing is drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        // Unlike the SDK, loading needs no ad unit id and completes at once.
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
