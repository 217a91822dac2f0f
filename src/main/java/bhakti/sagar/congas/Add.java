/*
 * Wraps two ad networks, AppBrain interstitials and StartApp, behind one shared instance. init
 * must run first to set up both SDKs and preload an ad from each. showAds then alternates which
 * network is tried first and falls back to the other when the first shows nothing. maybeShowAd
 * gates showAds by chance, and onShareApp is a separate share helper.
 */
package bhakti.sagar.congas;

import android.app.Activity;
import android.content.Intent;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.Random;

public class Add{

    private static Add _instance = new Add();
    private InterstitialBuilder interstitialBuilder;
    private StartAppAd startAppAd;

    public static Add getInstance() {
        return _instance;
    }

    public void init(final Activity activity)
    {
        AppBrain.init(activity);
        startAppAd = new StartAppAd(activity);

        // After each interstitial is done, the callback preloads the next one, so a later
        // show(activity) has one waiting.
        interstitialBuilder = InterstitialBuilder.create().setAdId(AdId.DEFAULT)
                .setOnDoneCallback(new Runnable() {
                    @Override
                    public void run() {
                        interstitialBuilder.preload(activity);
                    }
                })
                .preload(activity);
        startAppAd.loadAd();
    }

    public static void onShareApp(Activity activity) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, "Try This " + activity.getString(R.string.app_name));
            share.putExtra(
                    Intent.EXTRA_TEXT,
                    "Hey Check out this awesome  " + activity.getString(R.string.app_name)
                            + " app \nNow available on Google play store,You can also download it from " +
                            "\"https://play.google.com/store/apps/details?id="
                            + activity.getPackageName() + "\"");
            // Request code 200 comes back to the calling activity's onActivityResult; any
            // exception from building or starting the intent is swallowed.
            activity.startActivityForResult(Intent.createChooser(share, "Share via"), 200);
        } catch (Exception ignored) {
        }
    }

    public static void maybeShowAd(Activity activity)
    {
        Random r = new Random();
        // nextInt(4) yields 0 to 3 and only 2 shows an ad, so about one call in four.
        int rand = r.nextInt(4);
        if(rand == 2)
        {
            _instance.showAds(activity);
        }

    }

    /**
     * Starts at 1, so the first showAds call tries AppBrain first.
     */
    private int counter = 1;
    public void showAds(Activity activity)
    {
        if(counter >= 2){
            counter = 0;
        }
        // Trace: call one takes 1 to 2 and goes straight to AppBrain; call two resets 2 to 0,
        // increments to 1 and tries StartApp first; call three repeats call one.
        counter++;

        if(counter == 1)
        {
            if(startAppAd == null){
                startAppAd = new StartAppAd(activity);
                startAppAd.loadAd();
            }
            if(showStartApp()){
                return;
            }
        }

        if(interstitialBuilder != null){
            if(!interstitialBuilder.show(activity)){ // ad was not shown, try showing StartApp ad
                if(startAppAd == null){
                    startAppAd = new StartAppAd(activity);
                    startAppAd.loadAd();
                    return;
                }
                showStartApp();
            }

        }else{

            if(startAppAd == null){
                startAppAd = new StartAppAd(activity);
                startAppAd.loadAd();
                return;
            }
            showStartApp();
        }


    }

    /**
     * Returns true only when StartApp displayed an ad, then loads the next one for a later call.
     */
    private boolean showStartApp()
    {
        if(startAppAd != null){
            if(startAppAd.showAd()){
                startAppAd.loadAd();
                return true;
            }
        }
        return false;
    }

}
