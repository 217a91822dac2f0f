// Stand-in for the StartApp ad SDK, which no registry serves: there is no ad network here.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
