// Stand-in for the Facebook Audience Network SDK, which no registry serves here: no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    /** Never reached here, since no ad loads; an empty view. */
    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}
