package com.elvatra.video.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The share screen's player: a VideoView that keeps the screen that listens to its playing and
 * pausing.
 */
public class MyVideoView extends VideoView {
    public OnPlayPauseListener playPauseListener;

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPlayPauseListner(OnPlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    public interface OnPlayPauseListener {
    }
}
