/*
 * Runs the pad screen under Robolectric. It checks that each drum pad plays its own sound and
 * animates a view, and that a microphone recording starts and is saved to external storage. It
 * checks that a running recording is saved when the screen stops or back is pressed, and what
 * happens with no storage. It also covers the buttons that open other screens and the network
 * check behind the more button. The private soundPool and myRecorder fields are read by reflection
 * so that their Robolectric shadows can be inspected. Toasts, started intents and the drawable of
 * the record button show what the activity did.
 */
package bhakti.sagar.congas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Pad id, the sample it plays, and the view it animates. */
    private static final int[][] PADS = {
            {R.id.conga1, R.raw.conga_left, R.id.conga1},
            {R.id.lin_conga1, R.raw.conga_middle, R.id.lin_conga1},
            {R.id.conga3, R.raw.conga_right, R.id.conga3},
            {R.id.crash_left, R.raw.crash_left, R.id.crash_left},
            {R.id.crash_right, R.raw.crash_right, R.id.crash_right},
            {R.id.bongos, R.raw.bongo_left, R.id.bongos},
            {R.id.bongos_left, R.raw.bongo_right, R.id.bongos},
            {R.id.timbales, R.raw.timbale_left, R.id.timbales},
            {R.id.timbales_right, R.raw.timbale_right, R.id.timbales},
            {R.id.stand_right, R.raw.cowbell, R.id.stand},
            {R.id.stand_left, R.raw.block, R.id.stand},
            {R.id.stand, R.raw.tambourine, R.id.stand},
    };

    /**
     * Kept so that tests can drive pause, stop, start and resume on the same activity instance.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Reads a private field of the activity by reflection; a wrong name throws
     * NoSuchFieldException and fails the test.
     */
    private Object field(String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private int recordIcon() {
        ImageButton recording = activity.findViewById(R.id.recording);
        // The shadow records which drawable resource the button image came from, so the test can
        // tell the idle icon from the active one.
        return shadowOf(recording.getDrawable()).getCreatedFromResId();
    }

    private ShadowMediaRecorder startRecording() throws Exception {
        // Storage is set to mounted before the tap; with removed storage the tap shows a
        // no-storage toast instead of recording, as a later test checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(R.id.recording);
        // Read after the tap, because the tap is what sets the recorder up.
        return shadowOf((MediaRecorder) field("myRecorder"));
    }

    private void setNetworks(NetworkInfo.State mobile, NetworkInfo.State wifi) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null for mobile leaves no mobile network info at all; Wi-Fi always gets an entry
        // with the given state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
    }

    @Test
    public void eachPadPlaysItsOwnSampleOnceLoadedAndAnimates() throws Exception {
        // The first tap comes before any load notification, so it plays nothing.
        ShadowSoundPool sounds = shadowOf((SoundPool) field("soundPool"));
        tap(R.id.conga1);
        assertFalse(sounds.wasResourcePlayed(R.raw.conga_left));

        // Only conga_left is reported loaded, yet every pad plays below, so this single
        // notification is enough to make all pads play.
        sounds.notifyResourceLoaded(R.raw.conga_left, true);
        for (int[] pad : PADS) {
            // The played sounds and the animation are cleared before each tap, so the checks see
            // only the effect of this tap.
            sounds.clearPlayed();
            activity.findViewById(pad[2]).clearAnimation();
            tap(pad[0]);
            for (int[] other : PADS) {
                // Each tap plays its own sample and no other; pads that animate the same view,
                // such as the three stand pads, still each play a different sound.
                assertEquals(other[1] == pad[1], sounds.wasResourcePlayed(other[1]));
            }
            // The animated view can differ from the tapped one: tapping bongos_left animates
            // bongos.
            assertNotNull(activity.findViewById(pad[2]).getAnimation());
        }
    }

    @Test
    public void recordStartsAndASecondTapSaves() throws Exception {
        ShadowMediaRecorder recorder = startRecording();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        // Recordings go into conga/Audio under external storage, and the recording tap has created
        // that folder as a directory.
        File folder = new File(Environment.getExternalStorageDirectory(), "conga/Audio");
        assertTrue(folder.isDirectory());
        File output = new File(recorder.getOutputPath());
        assertEquals(folder.getAbsolutePath(), output.getParent());
        // The name is conga, then digits, then .mp3, for example conga123.mp3; the digits
        // themselves are not fixed by the test.
        assertTrue(output.getName().matches("conga\\d+\\.mp3"));
        assertEquals(R.drawable.record_active_btn, recordIcon());
        assertEquals("Start recording...", ShadowToast.getTextOfLatestToast());

        // A second tap on the same button stops and releases the recorder and restores the idle
        // icon.
        tap(R.id.recording);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertEquals(R.drawable.recording_selector, recordIcon());
        assertEquals("Save Your recording...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopAndBackSaveARunningRecording() throws Exception {
        ShadowMediaRecorder recorder = startRecording();
        // Stopping the activity while it records releases the recorder. After a restart, recording
        // again gives a new recorder, and back releases that one too before the activity finishes.
        controller.pause().stop();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());

        controller.start().resume();
        recorder = startRecording();
        activity.onBackPressed();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recordWithoutStorageShowsNoStorage() throws Exception {
        // With removed storage, no recorder is created and the icon stays idle.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(R.id.recording);
        assertEquals("No Storage", ShadowToast.getTextOfLatestToast());
        assertNull(field("myRecorder"));
        assertEquals(R.drawable.recording_selector, recordIcon());
    }

    @Test
    public void playShareAndRateStartTheirScreens() {
        tap(R.id.play);
        assertEquals(MusicListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent, whose text must name the app and give its store
        // link.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Congas"));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=bhakti.sagar.congas"));

        tap(R.id.rate);
        assertEquals("market://details?id=bhakti.sagar.congas",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreTriesAnAdOnlineAndAsksForInternetOffline() {
        // Mobile disconnected and Wi-Fi only connecting still count as online, so no toast
        // appears.
        setNetworks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTING);
        tap(R.id.more);
        assertNull(ShadowToast.getLatestToast());

        setNetworks(null, NetworkInfo.State.CONNECTED); // a device without a mobile radio
        tap(R.id.more);
        assertNull(ShadowToast.getLatestToast());

        // The tap asks for an internet connection only when both networks are disconnected.
        setNetworks(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        tap(R.id.more);
        assertEquals("Please connect internet", ShadowToast.getTextOfLatestToast());
    }
}
