// Stand-in for the AppBrain ad SDK, which no registry serves: there is no ad network here.
package com.appbrain;

public class AdId {

    public static final AdId DEFAULT = new AdId();
}
