/*
 * Stand-in for the Mobile Ads SDK's banner view: no ad network is reachable here, so it is a plain
 * grey placeholder marked "Ad", sized from its AdSize in dp.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(adSize.widthDp * density),
                Math.round(adSize.heightDp * density)));
    }

    // Nothing is fetched, so the ad unit id is not kept.
    public void setAdUnitId(String adUnitId) {
    }

    // The placeholder shows from the start; there is nothing to load.
    public void loadAd(AdRequest request) {
    }
}
