// Stand-in for the AppBrain ad SDK, which no registry serves: there is no ad network here.
package com.appbrain;

import android.content.Context;

public class AppBrain {

    public static void init(Context context) {
    }
}
