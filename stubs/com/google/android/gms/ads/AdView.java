// Stand-in for the Google Mobile Ads SDK's banner view: no ad network is reached. It shows a plain
// "Ad" label once an ad is loaded, hides while paused and clears when destroyed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The real AdView is a ViewGroup, not a TextView.
 */
public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }

    public void pause() {
        setVisibility(INVISIBLE);
    }

    public void resume() {
        setVisibility(VISIBLE);
    }

    public void destroy() {
        setText("");
    }
}
