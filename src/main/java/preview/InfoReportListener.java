/*
 * Report-button handler that mails the theme's title and link, with the checked reason, to the
 * support address and then closes the info dialog.
 */
package preview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.elvatra.magic.activity.Activity_Preview_Magic_Video_Play;

import videoeditor.videomaker.slideshow.R;

/** Reports the theme by e-mail to the support address, with the reason checked in the info dialog. */
public final class InfoReportListener implements View.OnClickListener {
    public final Activity_Preview_Magic_Video_Play activity;

    public InfoReportListener(Activity_Preview_Magic_Video_Play activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            // SENDTO with a bare mailto: URI lets only mail apps answer the chooser.
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.vid_status_email)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Report: " + activity.videoApplication.title);
            // defaultType holds the label the reason listeners last set, and the body is that line
            // followed by the link.
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Reason : " + activity.defaultType + "\n" + activity.videoApplication.link);
            activity.startActivity(Intent.createChooser(emailIntent, "Send email"));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No email clients installed.", Toast.LENGTH_SHORT).show();
        }
        // This runs outside the try, so the dialog closes whether mail opened or the toast showed.
        activity.infoDialog.dismiss();
    }
}
