/*
 * Drives the export screen's progress bar by writing straight to the activity's
 * videoFullScreenPlayerPBar.
 */
package com.elvatra.magic.activity;

import android.view.View;

import media.VideoPlayer;

/** Shows the export screen's progress bar while the template video buffers and hides it once it plays. */
public final class PlayerListener implements VideoPlayer.Listener {
    public final Activity_Export_Magic_Video activity;

    public PlayerListener(Activity_Export_Magic_Video activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Any other state hides the bar.
        activity.videoFullScreenPlayerPBar.setVisibility(state == VideoPlayer.STATE_BUFFERING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Playback starting hides the bar; playback stopping leaves it as the last state change
        // set it.
        if (isPlaying) {
            activity.videoFullScreenPlayerPBar.setVisibility(View.GONE);
        }
    }
}
