/*
 * Negative button of the splash's permission dialog: it dismisses the dialog, then finishes the
 * splash activity it was built with.
 */
package callbacks;

import android.content.DialogInterface;

import videoeditor.videomaker.slideshow.Activity_Splash_Start_App;

/** Closes the splash when the permissions stay refused. */
public final class PermissionNoClickListener implements DialogInterface.OnClickListener {
    public final Activity_Splash_Start_App activity;

    public PermissionNoClickListener(Activity_Splash_Start_App activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first keeps the dialog's window from staying attached to an activity that is
        // finishing.
        dialog.dismiss();
        activity.finish();
    }
}
