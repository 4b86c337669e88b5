/*
 * Share-button handler that sends the theme's title and link as plain text through a system
 * chooser, then closes the info dialog.
 */
package preview;

import android.content.Intent;
import android.view.View;

import com.elvatra.magic.activity.Activity_Preview_Magic_Video_Play;

/** Shares the theme's title and link as text through the chooser. */
public final class InfoShareListener implements View.OnClickListener {
    public final Activity_Preview_Magic_Video_Play activity;

    public InfoShareListener(Activity_Preview_Magic_Video_Play activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.videoApplication.title);
        // The body is the title, a newline, then the link, while the subject carries the title
        // alone.
        intent.putExtra(Intent.EXTRA_TEXT, activity.videoApplication.title + "\n" + activity.videoApplication.link);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
        // The dialog is dismissed as soon as the chooser starts, not after sharing finishes.
        activity.infoDialog.dismiss();
    }
}
