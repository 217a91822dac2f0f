/*
 * Lists the recordings saved under conga/Audio on external storage and offers back, rate and share
 * buttons. onCreate binds SongListAdapter to mSongs before any data exists. loadingSongs then
 * fills that list from a background thread. onDestroy stops the adapter's playback and interrupts
 * the scan if it is still running.
 */
package bhakti.sagar.congas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicListActivity extends Activity {


    ImageButton backButton, rateButton, shareButton;

    private ListView myListView;

    private Thread mThread;
    private List<SoundSaved> mSongs = new ArrayList<SoundSaved>();
    private File mDirectory;

    private SongListAdapter adapter;

    /**
     * Read once when the class loads and used only to gate setEmptyView.
     */
    private static int API = Build.VERSION.SDK_INT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listvrecord);

        backButton = (ImageButton) findViewById(R.id.ib_back);
        shareButton = (ImageButton) findViewById(R.id.share);
        rateButton = (ImageButton) findViewById(R.id.rate);

        myListView = (ListView) findViewById(R.id.listView1);
        TextView emptyView = (TextView) findViewById(R.id.nofile);
        if (API >= Build.VERSION_CODES.HONEYCOMB) {
            // With the empty view set, the nofile text shows whenever mSongs is empty, including
            // while the scan runs or after it fails.
            myListView.setEmptyView(emptyView);
        }
        adapter = new SongListAdapter(this, mSongs);
        myListView.setAdapter(adapter);

        loadingSongs();
        init();
    }

    @Override
    protected void onDestroy() {
        // Any exception here is swallowed, so super.onDestroy still runs.
        try {
            if (adapter != null)
                adapter.stopMusic();
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    public void loadingSongs() {
        // The folder scan runs off the UI thread into a list of its own. The adapter's list is
        // replaced, and the adapter told to refresh, only through runOnUiThread once it is filled.
        mThread = new Thread(new Runnable() {
            public void run() {
                try {
                    mDirectory = new File(
                            Environment.getExternalStorageDirectory() + "/conga/Audio/");
                    // Creating a missing folder means a visit before any recording finds an empty
                    // directory and an empty list, not an error.
                    if (!mDirectory.exists())
                        mDirectory.mkdirs();
                    if (!mDirectory.canRead())
                        throw new Exception("Can't read this path");
                    if (!mDirectory.isDirectory())
                        throw new Exception("Path is a not a directory");

                    File[] files = mDirectory.listFiles();
                    final List<SoundSaved> songs = new ArrayList<SoundSaved>();
                    for (int i = 0; i < files.length; i++) {
                        String songPath = files[i].getAbsolutePath();
                        // The test looks for the extension text anywhere in the absolute path, so
                        // start's conga<millis>.mp3 files pass.
                        if (songPath.contains(".mp3") || songPath.contains(".ogg") || songPath.contains(".3gp")) {
                            SoundSaved s = new SoundSaved();

                            s.songName = files[i].getName();
                            s.songPath = songPath;
                            songs.add(s);
                        }
                    }

                    // Reverses the order that listFiles returned; File does not define that order.
                    Collections.reverse(songs);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mSongs.clear();
                            mSongs.addAll(songs);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    private void init() {


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Add.onShareApp(MusicListActivity.this);
            }
        });



    }


    private void playSong(String path)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
    }

    /**
     * Inner holder of one file's display name and full path, filled by the scan and handed to the
     * adapter inside mSongs.
     */
    public class SoundSaved {
        public String songPath;
        public String songName;
    }
}
