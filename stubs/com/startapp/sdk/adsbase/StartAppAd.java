// Stand-in for the StartApp ad SDK, which no registry serves: there is no ad network here, so
// loading and the splash do nothing and showAd never shows an ad.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.startapp.sdk.ads.splash.SplashConfig;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig config) {
    }

    public void loadAd() {
    }

    /** Returns false: no ad was shown. */
    public boolean showAd() {
        return false;
    }
}
