/*
 * Player listener that ties the preview activity's progress bar to the video's buffering state.
 */
package preview;

import android.view.View;

import com.elvatra.magic.activity.Activity_Preview_Magic_Video_Play;

import media.VideoPlayer;

/** Shows the preview's progress bar while the theme's video buffers and hides it once it plays. */
public final class PlayerEventListener implements VideoPlayer.Listener {
    public final Activity_Preview_Magic_Video_Play activity;

    public PlayerEventListener(Activity_Preview_Magic_Video_Play activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Only STATE_BUFFERING shows the bar, and any other state hides it.
        activity.progressBar.setVisibility(state == VideoPlayer.STATE_BUFFERING ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // When playing starts, the bar is hidden even if a buffering report showed it; when
        // playing stops, the bar is left as it is.
        if (isPlaying) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
