// Stand-in for the Facebook Audience Network SDK, which no registry serves here: no ad ever loads.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends StandInAd {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
