// Stand-in for ExoPlayer's PlayerView: a SurfaceView the player draws into; a tap toggles play/pause when the controller is on.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import media.VideoPlayer;

public class PlayerView extends FrameLayout {
    private final SurfaceView surfaceView;
    private VideoPlayer player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(VideoPlayer player) {
        this.player = player;
        // A null player throws here, unlike ExoPlayer's PlayerView, which accepts null to detach
        // the view.
        player.setVideoSurfaceHolder(surfaceView.getHolder());
    }

    /** Only 0 (fit) is used: the surface fills the view. */
    public void setResizeMode(int resizeMode) {
    }

    public void setUseController(boolean useController) {
        setOnClickListener(useController ? v -> {
            if (player != null) player.setPlayWhenReady(!player.getPlayWhenReady());
        } : null);
    }

    /** The stand-in draws no controller bar, so there is none to hide. */
    public void hideController() {
    }
}
