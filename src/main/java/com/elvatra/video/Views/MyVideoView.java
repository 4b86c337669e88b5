/*
 * Plays video as VideoView does and, after each start or pause has gone through, calls the
 * listener set with setOnPlayPauseListener.
 */
package com.elvatra.video.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The share screen's player: a VideoView that tells the screen listening to it each time it starts
 * and pauses.
 */
public class MyVideoView extends VideoView {
    public OnPlayPauseListener playPauseListener;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListener(OnPlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public void start() {
        // A listener must be set before start or pause is called, because both call it directly;
        // it runs after VideoView has acted, so the screen sees the new state.
        super.start();
        playPauseListener.onVideoPlay();
    }

    @Override
    public void pause() {
        super.pause();
        playPauseListener.onVideoPause();
    }

    public interface OnPlayPauseListener {
        void onVideoPlay();

        void onVideoPause();
    }
}
