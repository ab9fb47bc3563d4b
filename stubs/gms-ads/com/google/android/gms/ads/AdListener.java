/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (no registry serves that SDK). Only the
 * member the app calls; no ad network is contacted.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The SDK's AdListener also has onAdLoaded, onAdOpened and more; only this one exists here.
     */
    public void onAdClosed() {
    }
}
