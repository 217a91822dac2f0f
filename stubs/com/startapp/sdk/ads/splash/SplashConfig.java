// Stand-in for the StartApp ad SDK, which no registry serves: the splash it configures shows nothing.
package com.startapp.sdk.ads.splash;

public class SplashConfig {

    public enum Theme {
        BLAZE
    }

    public static SplashConfig getDefaultSplashConfig() {
        return new SplashConfig();
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }
}
