/*
 * Background worker that saves a frame range of the loaded song as a new file. On the UI thread it
 * then either reports the write error, or installs the clip as the chosen song app-wide and
 * finishes the activity.
 */
package songselect;

import android.app.Activity;

import com.elvatra.video.Activity.Activity_Select_Song;
import com.elvatra.video.Video_Application;

import java.io.File;

import model.AudioItem;
import videoeditor.videomaker.slideshow.R;

/**
 * Writes the frames startFrame..endFrame of the loaded song to outPath, makes that clip the
 * selected song (duration is in whole seconds) and closes the screen with RESULT_OK.
 */
public final class ClipSaveThread extends Thread {

    public final Activity_Select_Song activity;
    public final String outPath;
    public final int startFrame;
    public final int endFrame;
    public final int duration;

    public ClipSaveThread(Activity_Select_Song activity, String outPath, int startFrame, int endFrame, int duration) {
        this.activity = activity;
        this.outPath = outPath;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.duration = duration;
    }

    @Override
    public final void run() {
        try {
            // endFrame is exclusive, so frames 10 to 25 copy 15 frames; writeFile throws when the
            // range falls outside the song.
            activity.soundFile.writeFile(new File(outPath), startFrame, endFrame - startFrame);
        } catch (final Exception e) {
            // Dialog and error UI must run on the main thread, so both outcomes post back through
            // runOnUiThread.
            activity.runOnUiThread(new Runnable() {
                public final void run() {
                    activity.progressDialog.dismiss();
                    activity.showError(e, R.string.vid_status_write_error);
                }
            });
            // Returning here keeps the success block from running after a failed write.
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public final void run() {
                AudioItem clip = new AudioItem();
                clip.path = outPath;
                clip.displayName = activity.selectedSong.displayName;
                // duration arrives in seconds and is stored in milliseconds, so 12 becomes 12000.
                clip.duration = duration * 1000L;
                activity.selectedSong = clip;
                Video_Application.instance.setAudioItem(clip);
                activity.progressDialog.dismiss();
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }
}
