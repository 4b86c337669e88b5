// Stand-in for ExoPlayer's player: plays the first media item with android.media.MediaPlayer and reports ExoPlayer's states.
package media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayer {
    public static final int STATE_IDLE = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_READY = 3;
    public static final int STATE_ENDED = 4;

    /** Told of the player's state changes. */
    public interface Listener {
        default void onPlaybackStateChanged(int state) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }
    }

    public static class VideoPlayerBuilder {
        private final Context context;

        public VideoPlayerBuilder(Context context) {
            this.context = context;
        }

        public VideoPlayer build() {
            return new VideoPlayer(context);
        }
    }

    private final Context context;
    private final List<Listener> listeners = new ArrayList<>();
    private List<MediaItemFactory> items = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private boolean playWhenReady;
    private boolean prepared;
    private int repeatMode;
    private long startPositionMs;

    private VideoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setVideoSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
    }

    public void setMediaItems(List<MediaItemFactory> mediaItems) {
        items = new ArrayList<>(mediaItems);
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        // Any mode but 0 loops the single item, so ExoPlayer's repeat-one and repeat-all behave
        // alike here.
        if (mediaPlayer != null) mediaPlayer.setLooping(repeatMode != 0);
    }

    /**
     * The item index is ignored, unlike ExoPlayer, which moves to that item.
     */
    public void seekTo(int mediaItemIndex, long positionMs) {
        startPositionMs = positionMs;
        if (prepared) mediaPlayer.seekTo((int) positionMs);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (!prepared || playWhenReady == mediaPlayer.isPlaying()) return;
        if (playWhenReady) mediaPlayer.start();
        else mediaPlayer.pause();
        for (Listener listener : new ArrayList<>(listeners)) listener.onIsPlayingChanged(playWhenReady);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void prepare() {
        // An empty list leaves the state unchanged here, while ExoPlayer goes to STATE_ENDED.
        if (items.isEmpty()) return;
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, items.get(0).uri);
            if (surfaceHolder != null) mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setLooping(repeatMode != 0);
            mediaPlayer.setOnPreparedListener(mp -> {
                prepared = true;
                if (startPositionMs > 0) mp.seekTo((int) startPositionMs);
                changeState(STATE_READY);
                setPlayWhenReady(playWhenReady);
            });
            mediaPlayer.setOnCompletionListener(mp -> changeState(STATE_ENDED));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // An error only drops back to STATE_IDLE; there is no error callback like
                // ExoPlayer's onPlayerError.
                release();
                changeState(STATE_IDLE);
                return true;
            });
            mediaPlayer.prepareAsync();
            changeState(STATE_BUFFERING);
        } catch (Exception e) {
            Log.w("VideoPlayer", "cannot play " + items.get(0).uri, e);
            release();
            changeState(STATE_IDLE);
        }
    }

    public void stop() {
        if (mediaPlayer == null) return;
        boolean wasPlaying = prepared && mediaPlayer.isPlaying();
        release();
        changeState(STATE_IDLE);
        if (wasPlaying) for (Listener listener : new ArrayList<>(listeners)) listener.onIsPlayingChanged(false);
    }

    public void release() {
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
    }

    private void changeState(int state) {
        for (Listener listener : new ArrayList<>(listeners)) listener.onPlaybackStateChanged(state);
    }
}
