/*
 * A click listener that holds one dialog and dismisses it on any click of the view it is set on.
 */
package helper;

import android.app.Dialog;
import android.view.View;

/**
 * Closes its dialog when the view is clicked.
 */
public final class DialogCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
