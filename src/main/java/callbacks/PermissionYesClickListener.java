/*
 * Positive button of the splash's permission dialog: it dismisses the dialog and runs the splash's
 * static storage check again. That is the same check SplashStartRunnable uses to decide whether to
 * move on.
 */
package callbacks;

import android.content.DialogInterface;

import videoeditor.videomaker.slideshow.Activity_Splash_Start_App;

/** Asks for the storage permissions again. */
public final class PermissionYesClickListener implements DialogInterface.OnClickListener {
    public final Activity_Splash_Start_App activity;

    public PermissionYesClickListener(Activity_Splash_Start_App activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The check's boolean result is not used here.
        Activity_Splash_Start_App.checkStoragePermissions(activity);
    }
}
