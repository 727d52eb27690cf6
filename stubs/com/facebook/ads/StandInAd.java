// Stand-in for the Facebook Audience Network SDK, which no registry serves here: no ad ever loads.
// Every load reports an error to the listener and nothing is ever loaded.
package com.facebook.ads;

import android.content.Context;

public abstract class StandInAd implements Ad {
    private AdListener listener;

    protected StandInAd(Context context, String placementId) {
    }

    public LoadAdConfig.Builder buildLoadAdConfig() {
        return new LoadAdConfig.Builder();
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        loadAd();
    }

    /**
     * onError fires synchronously here; the SDK's comes later.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError(1001, "No fill"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
