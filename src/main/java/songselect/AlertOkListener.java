/*
 * Dialog button handler that closes the song-selection activity.
 */
package songselect;

import android.content.DialogInterface;

import com.elvatra.video.Activity.Activity_Select_Song;

/**
 * OK on the failure alert closes the song screen.
 */
public final class AlertOkListener implements DialogInterface.OnClickListener {

    public final Activity_Select_Song activity;

    public AlertOkListener(Activity_Select_Song activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so any button wired to this listener finishes the
        // activity.
        activity.finish();
    }
}
