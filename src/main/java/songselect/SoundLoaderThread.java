/*
 * Background setup of a MediaPlayer for the chosen file. On success it publishes the player on the
 * activity; on failure it shows a play error on the UI thread.
 */
package songselect;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.elvatra.video.Activity.Activity_Select_Song;

import videoeditor.videomaker.slideshow.R;

/**
 * Prepares a player for the whole file. Once it is ready, playFromPosition may play byte ranges
 * of the file (subsetPlayable).
 */
public final class SoundLoaderThread extends Thread {

    public final Activity_Select_Song activity;

    public SoundLoaderThread(Activity_Select_Song activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(activity.audioFile.getAbsolutePath());
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare blocks until the file is ready, which is why this runs off the main thread.
            player.prepare();
            activity.mediaPlayer = player;
            // This is set only after mediaPlayer is assigned, so the flag never stands without a
            // player; on failure it stays as it was.
            activity.subsetPlayable = true;
        } catch (final Exception e) {
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    activity.showError(e, R.string.vid_status_play_error);
                }
            });
        }
    }
}
