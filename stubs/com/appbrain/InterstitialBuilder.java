// Stand-in for the AppBrain ad SDK, which no registry serves: there is no ad network here, so
// preloading does nothing and show never shows an ad.
package com.appbrain;

import android.content.Context;

public class InterstitialBuilder {

    public static InterstitialBuilder create() {
        return new InterstitialBuilder();
    }

    public InterstitialBuilder setAdId(AdId adId) {
        return this;
    }

    public InterstitialBuilder setOnDoneCallback(Runnable onDone) {
        return this;
    }

    public InterstitialBuilder preload(Context context) {
        return this;
    }

    /** Returns false: no ad was shown. */
    public boolean show(Context context) {
        return false;
    }
}
