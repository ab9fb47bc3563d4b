/*
 * Stand-in for the Google Mobile Ads SDK's banner view (no registry serves that SDK): a plain
 * grey strip with the word "Ad" once loadAd is called. No ad network is contacted.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /**
     * Unlike the SDK, no ad size or unit id is required first.
     */
    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
