/*
 * Lists saved recordings and plays them, with one MediaPlayer shared by every row. getView sets
 * each row's text to the recording's name and gives the row a click listener that passes that
 * recording's path to play. play calls stopMusic before it creates a new player, so the previous
 * one is released first. stopMusic is public, so code outside the adapter can release the player
 * too.
 */
package bhakti.sagar.congas;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

/**
 * Rows of the recordings list. Each row shows a recording's name, and a tap on it plays that file,
 * stopping the one that was playing.
 */
public class SongListAdapter extends BaseAdapter {

    private final Context context;
    private final List<MusicListActivity.SoundSaved> songs;
    /**
     * Null before the first tap and after stopMusic; otherwise it holds the player from the latest
     * tap.
     */
    private MediaPlayer mediaPlayer;

    public SongListAdapter(Context context, List<MusicListActivity.SoundSaved> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a null convertView inflates a new row from the
        // platform's single-text layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final MusicListActivity.SoundSaved song = songs.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(song.songName);
        // The listener is set again on every bind, so a recycled row plays the recording now at
        // its position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(song.songPath);
            }
        });
        return convertView;
    }

    private void play(String path) {
        stopMusic();
        // The field is set before the try, so if setDataSource or prepare throws IOException, the
        // stack trace is printed and the unstarted player stays in mediaPlayer until the next
        // stopMusic releases it.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops playback and releases the player. release() stops it in any state.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
