/*
 * Progress listener for SoundFile loading; it shares the activity's fields with the cancel
 * listener and the loading dialog.
 */
package songselect;

import com.elvatra.video.Activity.Activity_Select_Song;

import soundfile.SoundFile;

/**
 * Moves the loading dialog's bar at most every 100 ms (lastProgressTime holds the last move) and
 * keeps the load going while fileOpened is set.
 */
public final class SoundLoadCallback implements SoundFile.ProgressListener {

    public final Activity_Select_Song activity;

    public SoundLoadCallback(Activity_Select_Song activity) {
        this.activity = activity;
    }

    @Override
    public final boolean reportProgress(double fractionComplete) {
        long now = System.currentTimeMillis();
        if (now - activity.lastProgressTime > 100L) {
            // The fraction is scaled to the dialog's max, so a max of 100 and a fraction of 0.37
            // give 37.
            activity.progressDialog.setProgress((int) (activity.progressDialog.getMax() * fractionComplete));
            activity.lastProgressTime = now;
        }
        // This is returned on every call, whether or not the bar moved, so a cancel stops the read
        // at the next report.
        return activity.fileOpened;
    }
}
