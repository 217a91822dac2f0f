/*
 * Checks the recordings screen under Robolectric against real files in conga/Audio on external
 * storage. It covers which files are listed and in what order, the empty view, playback through
 * the row adapter, and the share, rate and back buttons. The activity scans the folder on a thread
 * held in its private mThread field. So open joins that thread and idles the main looper before
 * reading the list, and the ListView shadow then builds the rows. The adapter's private
 * mediaPlayer is read by reflection to check which file plays and in what state.
 */
package bhakti.sagar.congas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {

    private File folder;
    private ActivityController<MusicListActivity> controller;
    private MusicListActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        folder = new File(Environment.getExternalStorageDirectory(), "conga/Audio");
        // The folder is created before each test so that record can write files into it.
        folder.mkdirs();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MusicListActivity.class).setup();
        activity = controller.get();
        ((Thread) field(activity, "mThread")).join();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.listView1);
        // Builds the row views so that getChildAt returns real rows.
        shadowOf(list).populateItems();
    }

    private void record(String name) throws Exception {
        File file = new File(folder, name);
        file.createNewFile();
        // The files are empty, so each path is registered with the shadow player as media that
        // lasts 1000 ms and needs no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private ShadowMediaPlayer tapRow(int position) throws Exception {
        list.getChildAt(position).performClick();
        // The player is read after the tap, because each tap replaces it with a new one.
        return shadowOf((MediaPlayer) field(list.getAdapter(), "mediaPlayer"));
    }

    @Test
    public void listsOnlyRecordingsInReversedOrder() throws Exception {
        for (String name : new String[]{"conga1.mp3", "conga2.ogg", "conga3.3gp", "notes.txt"}) {
            record(name);
        }
        List<String> expected = new ArrayList<String>();
        // File.list gives no guaranteed order, so the expected rows are derived from it: the .txt
        // file is dropped and the rest are reversed.
        for (String name : folder.list()) {
            if (!name.endsWith(".txt")) {
                expected.add(name);
            }
        }
        Collections.reverse(expected);
        open();

        // Three of the four files are listed: the .mp3, .ogg and .3gp files, but not notes.txt.
        assertEquals(3, list.getCount());
        for (int i = 0; i < expected.size(); i++) {
            TextView row = list.getChildAt(i).findViewById(android.R.id.text1);
            assertEquals(expected.get(i), row.getText().toString());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.nofile).getVisibility());

        // A scan that ends while the list shows leaves the adapter's rows alone until the UI
        // thread takes the new ones.
        record("conga4.mp3");
        activity.loadingSongs();
        ((Thread) field(activity, "mThread")).join();
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        // The count of 4 is the earlier three plus conga4.mp3.
        assertEquals(4, list.getCount());
    }

    @Test
    public void withNoRecordingsTheNofileViewShows() throws Exception {
        // A folder that holds only a .txt file counts as having no recordings.
        record("notes.txt");
        open();
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nofile).getVisibility());
    }

    @Test
    public void aTapPlaysThatRecordingAndLeavingStopsIt() throws Exception {
        record("conga1.mp3");
        record("conga2.mp3");
        open();
        String first = ((MusicListActivity.SoundSaved) list.getItemAtPosition(0)).songPath;
        String second = ((MusicListActivity.SoundSaved) list.getItemAtPosition(1)).songPath;

        // Tapping row 0 starts a player on the first path.
        ShadowMediaPlayer playing = tapRow(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
        assertEquals(DataSource.toDataSource(first), playing.getDataSource());

        ShadowMediaPlayer next = tapRow(1);
        // Tapping row 1 ends the first player and starts a new one on the second path.
        assertEquals(ShadowMediaPlayer.State.END, playing.getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, next.getState());
        assertEquals(DataSource.toDataSource(second), next.getDataSource());

        // Destroying the activity ends the player that is still running.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, next.getState());
    }

    @Test
    public void backShareAndRate() throws Exception {
        open();
        activity.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        activity.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=bhakti.sagar.congas",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // The back button finishes the activity.
        activity.findViewById(R.id.ib_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
