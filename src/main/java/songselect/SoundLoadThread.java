/*
 * Background loader that parses the chosen audio file with SoundFile and reports progress through
 * the callback. On the UI thread it then shows a play error, does nothing for a cancelled read, or
 * installs the song in the waveform view and resets scrolling and selection.
 */
package songselect;

import com.elvatra.video.Activity.Activity_Select_Song;
import com.elvatra.video.Views.WaveformView;

import soundfile.SoundFile;
import videoeditor.videomaker.slideshow.R;

/**
 * Reads the chosen file, then on the UI thread shows its waveform with the whole song selected.
 * A cancelled load only closes the dialog.
 */
public final class SoundLoadThread extends Thread {

    public final Activity_Select_Song activity;
    public final SoundLoadCallback callback;

    public SoundLoadThread(Activity_Select_Song activity, SoundLoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final SoundFile soundFile;
        try {
            // Blocking read of the whole file, kept off the UI thread; the callback can end it
            // early.
            soundFile = SoundFile.create(activity.audioFile.getAbsolutePath(), callback);
        } catch (final Exception e) {
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    activity.progressDialog.dismiss();
                    activity.showError(e, R.string.vid_status_play_error);
                }
            });
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                activity.progressDialog.dismiss();
                // Null means the callback returned false, so the load was cancelled; the dialog is
                // already dismissed above.
                if (soundFile == null) {
                    return;
                }
                // Kept on the activity so ClipSaveThread can later write frame ranges from it.
                activity.soundFile = soundFile;
                WaveformView waveform = activity.waveform;
                waveform.setSoundFile(soundFile);
                waveform.density = activity.density;
                // The label size is 12 scaled by screen density, so a density of 2 gives 24.
                waveform.textPaint.setTextSize((int) (12 * activity.density));
                activity.maxPosition = waveform.maxPos();
                activity.lastStartShown = -1;
                activity.lastEndShown = -1;
                activity.flingSpeed = 0;
                activity.scrollOffset = 0;
                activity.scrollTarget = 0;
                activity.startPosition = 0;
                // The selection starts as the whole song, from position 0 to the waveform's
                // maximum.
                activity.endPosition = activity.maxPosition;
                activity.updateDisplay();
            }
        });
    }
}
