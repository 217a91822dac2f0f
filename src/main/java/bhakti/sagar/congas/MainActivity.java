/*
 * Drum-kit screen: each tappable instrument image plays one of twelve preloaded samples and runs a
 * shared scale animation. A record button captures microphone audio into files under conga/Audio
 * on external storage. onCreate loads every sample into one SoundPool, whose completion callback
 * enables playback. onClick dispatches by view id to playSound, the record toggle, the recordings
 * list, sharing, rating or the ad-backed more button. start and stop create and release a fresh
 * MediaRecorder each time, and onStop and onBackPressed stop any recording still running.
 */
package bhakti.sagar.congas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity {


    private ImageView conga1;
    private ImageView conga2;
    private ImageView conga3;
    private ImageView crash_left;
    private ImageView crash_right;
    private ImageView bongos;
    private ImageView stand_right;
    private ImageView timbales;
    float actVolume, maxVolume, volume;
    AudioManager audioManager;
    private SoundPool soundPool;
    private int[] soundID;
    /**
     * recordingNow is true while myRecorder is recording. It drives the record toggle, onStop and
     * onBackPressed.
     */
    boolean plays = false, loaded = false, recordingNow = false;
    /**
     * Loaded once in onCreate and reused for every instrument tap.
     */
    Animation tablaanim;
    /**
     * Slot in soundID of the most recently tapped instrument.
     */
    int playid = 0;


    private ImageButton recording;
    private MediaRecorder myRecorder;
    private String outputFile = null;

    /**
     * Stopping here ends the file and releases the microphone whenever the screen leaves the
     * foreground, not only on back.
     */
    @Override
    protected void onStop() {
        if (recordingNow && myRecorder != null) {
            stop(null);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Frees the samples and the native streams that onCreate's SoundPool holds.
        soundPool.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recording = (ImageButton) findViewById(R.id.recording);
        conga1 = (ImageView) findViewById(R.id.conga1);
        conga2 = (ImageView) findViewById(R.id.lin_conga1);
        conga3 = (ImageView) findViewById(R.id.conga3);

        crash_left = (ImageView) findViewById(R.id.crash_left);
        crash_right = (ImageView) findViewById(R.id.crash_right);

        bongos = (ImageView) findViewById(R.id.bongos);
        stand_right = (ImageView) findViewById(R.id.stand);
        timbales = (ImageView) findViewById(R.id.timbales);
        tablaanim = AnimationUtils.loadAnimation(this, R.anim.tabla_scale);


        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // At most 10 samples play at once on the music stream; the last argument is the
        // sample-rate converter quality, with 0 as the default.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // Any completion callback sets the flag, whatever sampleId or status it reports.
                loaded = true;
            }
        });
        // Slot order matters: onClick's playid values point into these slots, so playid 9 plays
        // the cowbell. Each load returns the SoundPool id that playSound passes on.
        soundID = new int[12];
        soundID[0] = soundPool.load(this, R.raw.conga_left, 1);
        soundID[1] = soundPool.load(this, R.raw.conga_middle, 1);
        soundID[2] = soundPool.load(this, R.raw.conga_right, 1);
        soundID[3] = soundPool.load(this, R.raw.crash_left, 1);
        soundID[4] = soundPool.load(this, R.raw.crash_right, 1);
        soundID[5] = soundPool.load(this, R.raw.bongo_left, 1);
        soundID[6] = soundPool.load(this, R.raw.bongo_right, 1);
        soundID[7] = soundPool.load(this, R.raw.timbale_left, 1);
        soundID[8] = soundPool.load(this, R.raw.timbale_right, 1);
        soundID[9] = soundPool.load(this, R.raw.cowbell, 1);
        soundID[10] = soundPool.load(this, R.raw.block, 1);
        soundID[11] = soundPool.load(this, R.raw.tambourine, 1);

    }


    /**
     * sampleIndex, 0 to 11, indexes soundID and is not a SoundPool id. Taps before loading are
     * dropped. The arguments are full left and right volume, priority 1, no loop and normal rate.
     */
    private void playSound(int sampleIndex) {
        if (loaded) {

            soundPool.play(soundID[sampleIndex], 1,
                    1, 1, 0, 1f);

            plays = true;
        }
    }


    /**
     * Handles taps for the view ids below. Each instrument case sets playid, plays that slot and
     * animates the image. Two ids can share one image: bongos and bongos_left both animate the
     * bongos view, with slots 5 and 6.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crash_left: {

                playid = 3;
                playSound(playid);
                crash_left.startAnimation(tablaanim);

                break;
            }
            case R.id.crash_right: {

                playid = 4;
                playSound(playid);
                crash_right.startAnimation(tablaanim);
                break;
            }
            case R.id.bongos: {
                playid = 5;
                playSound(playid);
                bongos.startAnimation(tablaanim);
                break;
            }
            case R.id.bongos_left: {
                playid = 6;
                playSound(playid);
                bongos.startAnimation(tablaanim);
                break;
            }
            case R.id.timbales: {
                playid = 7;
                playSound(playid);
                timbales.startAnimation(tablaanim);
                break;
            }
            case R.id.timbales_right: {
                playid = 8;
                playSound(playid);
                timbales.startAnimation(tablaanim);
                break;
            }
            // stand_right, stand_left and stand use slots 9, 10 and 11 (cowbell, block,
            // tambourine), and all three animate the stand image.
            case R.id.stand_right: {
                playid = 9;
                stand_right.startAnimation(tablaanim);
                playSound(playid);
                break;
            }
            case R.id.stand_left: {
                playid = 10;
                playSound(playid);
                stand_right.startAnimation(tablaanim);
                break;
            }
            case R.id.stand: {
                playid = 11;
                playSound(playid);
                stand_right.startAnimation(tablaanim);
                break;
            }
            case R.id.conga1: {

                playid = 0;
                playSound(playid);
                conga1.startAnimation(tablaanim);
                break;
            }
            case R.id.lin_conga1: {
                playid = 1;
                playSound(playid);
                conga2.startAnimation(tablaanim);
                break;
            }
            case R.id.conga3: {
                playid = 2;
                playSound(playid);
                conga3.startAnimation(tablaanim);
                break;
            }
            // Opens the list of saved recordings.
            case R.id.play: {
                Intent record = new Intent(MainActivity.this,
                        MusicListActivity.class);
                startActivity(record);
                break;

            }
            case R.id.share:
                Add.onShareApp(this);
                break;
            case R.id.rate:
                try {
                    // If no app handles the market URI, the exception is caught and the tap does
                    // nothing.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case R.id.recording:

                // recordingNow decides the direction, so successive taps alternate between start
                // and stop.
                if (recordingNow == false) {
                    start(v);
                } else if (recordingNow == true) {
                    stop(v);
                }
                break;
            case R.id.more: {
                moreapp();
            }
            default:
                break;

        }
    }

    /**
     * An ad is tried when mobile or Wi-Fi is connected or connecting. Otherwise the toast shows if
     * either reports disconnected. A device without one of the two radios gets null for it, which
     * counts as disconnected.
     */
    private void moreapp() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobileState = mobile == null ? NetworkInfo.State.DISCONNECTED : mobile.getState();
        NetworkInfo.State wifiState = wifi == null ? NetworkInfo.State.DISCONNECTED : wifi.getState();
        if (mobileState == NetworkInfo.State.CONNECTED
                || mobileState == NetworkInfo.State.CONNECTING
                || wifiState == NetworkInfo.State.CONNECTING
                || wifiState == NetworkInfo.State.CONNECTED) {

            Add.getInstance().showAds(MainActivity.this);

        } else if (mobileState == NetworkInfo.State.DISCONNECTED
                || wifiState == NetworkInfo.State.DISCONNECTED) {
            Toast.makeText(getBaseContext(), "Please connect internet",
                    Toast.LENGTH_LONG).show();

        }


    }


    /**
     * Begins a recording only when external storage is mounted; otherwise it shows "No Storage"
     * and leaves recordingNow false.
     */
    private void start(View v) {

        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                // Creates conga/Audio under the external storage root when it is missing;
                // MusicListActivity scans the same folder.
                File file = new File(Environment.getExternalStorageDirectory(), "/conga/Audio/");
                if (!file.exists()) {
                    file.mkdirs();
                }

                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/conga/Audio/";


                // The name is conga followed by the current milliseconds, so successive recordings
                // get distinct names. The .mp3 ending is one of the extensions MusicListActivity
                // lists.
                outputFile = new File(path, "conga" + System.currentTimeMillis() + ".mp3").getAbsolutePath();

                // MediaRecorder needs this order: source, then output format, then encoder and
                // file, then prepare before start. Out of order it throws IllegalStateException.
                myRecorder = new MediaRecorder();
                myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                myRecorder.setOutputFile(outputFile);

                myRecorder.prepare();
                myRecorder.start();
                // Set only after start() returns, so on failure the button keeps its idle image
                // and the next tap tries start again.
                recordingNow = true;
                recording.setImageResource(R.drawable.record_active_btn);

                Toast.makeText(getApplicationContext(), "Start recording...",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "No Storage",
                        Toast.LENGTH_LONG).show();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // prepare failed, e.g. the file could not be created: free the recorder.
            myRecorder.release();
            myRecorder = null;
        }

    }

    /**
     * v is unused; onStop and onBackPressed pass null. stop() throws RuntimeException when no
     * valid audio was captured; the catch keeps the activity running, and finally releases the
     * recorder all the same, so the next tap records again.
     */
    private void stop(View v) {

        try {
            myRecorder.stop();

            Toast.makeText(getApplicationContext(), "Save Your recording...",
                    Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            myRecorder.release();
            myRecorder = null;
            recordingNow = false;
            recording.setImageResource(R.drawable.recording_selector);
        }

    }

    /**
     * Any running recording is stopped and saved before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (recordingNow && myRecorder != null) {
            stop(null);
        }
            finish();
    }

}
