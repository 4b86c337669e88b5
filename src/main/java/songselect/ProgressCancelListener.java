/*
 * Cancel handler for the loading dialog; it asks the running song load to stop.
 */
package songselect;

import android.content.DialogInterface;

import com.elvatra.video.Activity.Activity_Select_Song;

/**
 * Cancelling the loading dialog clears fileOpened, which SoundLoadCallback hands back to stop the
 * load.
 */
public final class ProgressCancelListener implements DialogInterface.OnCancelListener {

    public final Activity_Select_Song activity;

    public ProgressCancelListener(Activity_Select_Song activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The next reportProgress call returns this false, so readFrames stops and
        // SoundFile.create returns null.
        activity.fileOpened = false;
    }
}
