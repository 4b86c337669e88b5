/*
 * A Runnable for the splash that opens the start screen only when the storage check passes, then
 * finishes the splash.
 */
package callbacks;

import android.content.Intent;

import com.elvatra.video.Activity.Activity_Start_App;

import videoeditor.videomaker.slideshow.Activity_Splash_Start_App;

/** Goes on from the splash to the start screen, as the continue tap does, without an ad. */
public final class SplashStartRunnable implements Runnable {
    public final Activity_Splash_Start_App activity;

    public SplashStartRunnable(Activity_Splash_Start_App activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When the check fails, nothing happens here and the splash stays open.
        if (Activity_Splash_Start_App.checkStoragePermissions(activity)) {
            activity.startActivity(new Intent(activity, Activity_Start_App.class));
            // Finishing removes the splash, so back does not return to it.
            activity.finish();
        }
    }
}
