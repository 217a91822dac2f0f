/*
 * Entry screen that starts the StartApp SDK, shows its splash and initialises the shared Add ads,
 * then gates the way to MainActivity. Until the privacy policy has been accepted once, which is
 * recorded as the "locked" preference, a tap on the start button shows the policy dialog. After
 * that, and straight after accepting, check() scans the storage and microphone permissions.
 * MainActivity opens only when nothing is left to ask, either at once or from
 * onRequestPermissionsResult after the system prompt. Back opens a rate-or-exit dialog instead of
 * closing.
 */
package bhakti.sagar.congas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;

import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

public class CongasActivity extends Activity {

    /**
     * Distinct codes returned by checkPermission; only their equality matters.
     */
    private static int ASK = 112;
    private static int DENY = 113;
    private static int DISABLE = 114;
    private static int PERMITTED = 111;

    private final List<String> needPermission = new ArrayList<String>();
    private final List<String> permissionDeniedAlways = new ArrayList<String>();
    Dialog dialogprivecy;
    SharedPreferences prefs;

    /**
     * Runtime permissions apply from API 23, so on 22 and lower every permission counts as
     * granted.
     */
    public static boolean shouldAskPermission() {
        return (Build.VERSION.SDK_INT > 22);
    }

    private static boolean shouldAskPermission(Context context, String permission) {
        if (shouldAskPermission()) {
            int permissionResult = ActivityCompat.checkSelfPermission(context, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * context must be an Activity because of the cast below. Returns PERMITTED when the permission
     * is granted or on API 22 and lower. Returns DENY when shouldShowRequestPermissionRationale is
     * true. Otherwise it returns ASK while the should_askpermission flag is still true, and
     * DISABLE once check() has cleared it.
     */
    public static int checkPermission(Context context, String permission) {
        if (shouldAskPermission(context, permission)) {
            if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return DENY;
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The flag is one app-wide preference, not one per permission.
                if (preferences.getBoolean("should_askpermission", true)) {
                    return ASK;
                }
                return DISABLE;
            }
        }
        return PERMITTED;
    }

    /**
     * Rebuilds both lists from scratch on each call, so they match the current grants. ASK and
     * DENY go to needPermission, which a system prompt can still grant; DISABLE goes to
     * permissionDeniedAlways, which is sent to Settings instead.
     */
    private void askablePermission() {
        needPermission.clear();
        permissionDeniedAlways.clear();
        if (shouldAskPermission()) {
            for (String permission : new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
            }) {
                int result = checkPermission(this, permission);
                if (result == ASK || result == DENY) {
                    needPermission.add(permission);
                } else if (result == DISABLE) {
                    permissionDeniedAlways.add(permission);
                }
            }
        }
    }


    /**
     * The grant results are not read; a fresh scan decides. MainActivity opens only when both
     * lists come back empty, so a partial grant leaves the user on this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        askablePermission();
        if (needPermission.size() == 0 && permissionDeniedAlways.size() == 0) {

            Intent i = new Intent(CongasActivity.this,MainActivity.class);
            startActivity(i);
        }
    }

    /**
     * Returns true while anything is missing, so callers stop before starting MainActivity.
     * Permissions classed DISABLE take priority: the Settings alert shows and no system request is
     * made, even if others could be asked.
     */
    private boolean check() {
        if (askPermission()) {
            Log.e("perm", needPermission.toString());
            if (permissionDeniedAlways.size() > 0) {
                showPermissionAlert();
                return true;
            } else if (needPermission.size() > 0) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                // Written before requesting, so a later scan without a rationale classes a refused
                // permission as DISABLE rather than ASK.
                preferences.edit().putBoolean("should_askpermission", false).commit();
                ActivityCompat.requestPermissions(this, needPermission.toArray(new String[0]), 22);
            }
            return true;
        } else {
            return false;
        }
    }

    private void showPermissionAlert() {
        new AlertDialog.Builder(this).setTitle("Requires Permission!!")
                .setMessage("This App requires permissions that is only used for save your recording,Proceed to allow Permission from Settings.").setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent();
                            // Opens this app's details page in system Settings; failure to start
                            // it is ignored.
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();
    }

    private boolean askPermission() {
        askablePermission();
        Log.e("perm1", needPermission.toString());
        return needPermission.size() > 0 || permissionDeniedAlways.size() > 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    private ImageButton imageStart;

    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result delivered to this activity triggers an ad attempt through Add's rotation.
        Add.getInstance().showAds(CongasActivity.this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs ahead of the splash and of Add.init, which create StartApp ad objects.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        setContentView(R.layout.start_activity);

        SplashConfig splashConfig = SplashConfig.getDefaultSplashConfig();
        splashConfig.setTheme(SplashConfig.Theme.BLAZE);
        StartAppAd.showSplash(this, savedInstanceState, splashConfig);
        Add.getInstance().init(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        imageStart = (ImageButton) findViewById(R.id.btn_start);
        imageStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // "locked" is set only by the dialog's Accept button, so until then each tap shows
                // the policy again.
                boolean lockval = prefs.getBoolean("locked", false);
                if (lockval) {


                    if (check()) {
                        return;
                    }



                    Intent i = new Intent(CongasActivity.this,MainActivity.class);
                    startActivity(i);


                }else{
                    priPol();
                }
            }
        });
    }

    /**
     * Rate opens the store page through a market URI and ignores any failure to start it; Exit
     * finishes this activity; Cancel only dismisses the dialog.
     */
    @Override
    public void onBackPressed() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Utils.getDialogTheme(CongasActivity.this));
        dialogBuilder.setTitle("Exit?");
        dialogBuilder.setMessage("If you love this app so please Rate it. Thanks");

        dialogBuilder.setPositiveButton("Rate App",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            final DialogInterface dialog1,
                            final int which) {
                        try {

                            final Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri
                                    .parse("market://details?id="
                                            + getPackageName()));
                            startActivity(i);

                        } catch (final Exception e) {

                        }
                    }
                });
        dialogBuilder.setNegativeButton("Exit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                            final DialogInterface dialog1,
                            final int which) {
                        finish();
                    }

                });
        dialogBuilder.setNeutralButton("Cancel", null);
        dialogBuilder.create().show();
    }

    /**
     * Builds the privacy dialog: the back key can cancel it, but a touch outside cannot. Its
     * WebView shows a bundled HTML page with JavaScript on. Accept stores "locked" and continues
     * like a later start tap; Decline only closes it, so the next tap shows it again.
     */
    private void priPol() {
        dialogprivecy = new Dialog(Utils.getDialogTheme(CongasActivity.this));
        dialogprivecy.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogprivecy.setCanceledOnTouchOutside(false);
        dialogprivecy.setCancelable(true);
        dialogprivecy.setContentView(R.layout.privecy_pol);
        Button accept = (Button) dialogprivecy.findViewById(R.id.accept_btn);
        Button decline = (Button) dialogprivecy.findViewById(R.id.decline_btn);
        WebView myWebView = (WebView) dialogprivecy.findViewById(R.id.web);

        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);


        myWebView.setWebViewClient(new WebViewClient());
        myWebView.loadUrl("file:///android_asset/bhaktisagar.html");



        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.edit().putBoolean("locked", true).commit();
                dialogprivecy.dismiss();
                if (check()) {
                    return;
                }



                Intent i = new Intent(CongasActivity.this,MainActivity.class);
                startActivity(i);
            }
        });

        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogprivecy.dismiss();
            }
        });
        dialogprivecy.show();
    }
}
