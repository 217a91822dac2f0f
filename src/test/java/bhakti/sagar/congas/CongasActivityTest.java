/*
 * Runs the launch screen under Robolectric and checks each step of its flow. A tap on start shows
 * a policy dialog. Declining stores nothing. Accepting stores a flag and requests permissions; a
 * granted result opens MainActivity. The tests also cover the alert shown when permission is
 * refused for good, the exit dialog on back, and the four answers of the permission check. Each
 * test builds a new, fully set-up activity and uses the default shared preferences, where the
 * "locked" and "should_askpermission" keys are seeded or inspected. Clicks go through a helper
 * that idles the main looper before any assertion runs.
 */
package bhakti.sagar.congas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CongasActivityTest {

    /**
     * The two permissions that accepting the policy requests, in the order the test expects to
     * find them in the request.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    private CongasActivity activity;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(CongasActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    private void tapStart() {
        click(activity.findViewById(R.id.btn_start));
    }

    private void click(View button) {
        button.performClick();
        // Idling the main looper runs any work the click posted to the UI thread, so the caller
        // asserts on the state after that work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grantPermissions() {
        // Grants both permissions at the application level, so later permission checks by the
        // activity see them as granted.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
    }

    private void assertStartedMainActivity() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    /**
     * Reads a private static int constant of CongasActivity by reflection, so the tests compare
     * against the activity's own codes and not against copies of their values.
     */
    private static int code(String name) throws Exception {
        java.lang.reflect.Field field = CongasActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(null);
    }

    @Test
    public void startsAndShowsTheStartButton() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_start).getVisibility());
    }

    @Test
    public void tapBeforeAcceptanceShowsThePolicyAndDeclineStoresNothing() throws Exception {
        tapStart();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView web = dialog.findViewById(R.id.web);
        // The policy page is loaded from the app's assets, and the next lines check that this
        // asset exists and is not empty.
        assertEquals("file:///android_asset/bhaktisagar.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("bhaktisagar.html")) {
            assertTrue(page.read() != -1);
        }

        // Declining must close the dialog, leave the "locked" key unwritten and request no
        // permission.
        click(dialog.findViewById(R.id.decline_btn));
        assertFalse(dialog.isShowing());
        assertFalse(prefs.contains("locked"));
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // After a decline, a second tap builds a new dialog instead of showing the dismissed one
        // again.
        tapStart();
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void acceptStoresLockedAsksBothPermissionsAndOpensThePads() {
        tapStart();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.accept_btn));

        assertTrue(prefs.getBoolean("locked", false));
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission result below is delivered with the same request code, 22.
        assertEquals(22, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));
        // Clears the activities started so far, so the next check sees only what the granted
        // result starts.
        shadowOf(activity).clearNextStartedActivities();

        grantPermissions();
        // The test delivers the result itself, with both permissions marked granted, after
        // granting them on the application.
        activity.onRequestPermissionsResult(22, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertStartedMainActivity();

        // Once the policy is accepted and permission granted, a tap goes straight to MainActivity;
        // the latest dialog is still the one from before, so no new policy dialog was built.
        tapStart();
        assertStartedMainActivity();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void permissionRefusedForGoodShowsTheAlertWhoseAllowOpensTheSettings() {
        // Seeds the prefs as if the policy was accepted and permission was refused for good, so
        // the tap skips the policy dialog and shows the settings alert.
        prefs.edit().putBoolean("locked", true).putBoolean("should_askpermission", false).commit();
        tapStart();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Requires Permission!!", shadowOf(alert).getTitle().toString());
        click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent opens this app's own details page, which it names by package.
        assertEquals("package:bhakti.sagar.congas", settings.getDataString());
    }

    @Test
    public void backShowsTheExitDialog() {
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit?", shadowOf(exit).getTitle().toString());

        // Neutral only dismisses the dialog, positive opens the store page and negative finishes
        // the activity. Each branch needs a new back press to show the dialog again.
        click(exit.getButton(AlertDialog.BUTTON_NEUTRAL));
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=bhakti.sagar.congas", rate.getDataString());

        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aResultTriesAnAdWithoutFailing() {
        // Request code 200 and result code 0, with no data; the test only checks that handling the
        // result leaves the activity running.
        shadowOf(activity).callOnActivityResult(200, 0, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void checkPermissionGivesItsFourAnswers() throws Exception {
        String audio = Manifest.permission.RECORD_AUDIO;
        // With nothing granted, no rationale due and the flag unset, the answer is ASK.
        assertEquals(code("ASK"), CongasActivity.checkPermission(activity, audio));

        // Each later step changes one input from the step before it. With a rationale due, the
        // answer is DENY. With no rationale and should_askpermission false, it is DISABLE.
        // Granting then gives PERMITTED, even though the flag is still false.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(audio, true);
        assertEquals(code("DENY"), CongasActivity.checkPermission(activity, audio));

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(audio, false);
        prefs.edit().putBoolean("should_askpermission", false).commit();
        assertEquals(code("DISABLE"), CongasActivity.checkPermission(activity, audio));

        grantPermissions();
        assertEquals(code("PERMITTED"), CongasActivity.checkPermission(activity, audio));
    }
}
