/*
 * Handles a tap on a preview cell. It reads the image size for the tapped position from the
 * activity's JSON config, records the position in a static field and opens
 * Activity_Select_Photo_Magic with request code 102. The adapter's context must be an
 * Activity_Export_Magic_Video, or the cast on the first line of onClick fails.
 */
package ui.album;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elvatra.magic.activity.Activity_Export_Magic_Video;
import com.elvatra.magic.activity.Activity_Select_Photo_Magic;
import com.safedk.android.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditPhotoClickListener implements View.OnClickListener {
    public final PreviewAdapter adapter;
    public final int position;
    
    public EditPhotoClickListener(PreviewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }
    
    @Override
    public final void onClick(View view) {
        Activity_Export_Magic_Video activity = (Activity_Export_Magic_Video) this.adapter.context;
        int position = this.position;
        
        try {
            // The "images" array holds "w" and "h" as strings, parsed with Integer.valueOf. A
            // missing key, or a position past the array's end, raises JSONException, which is
            // caught and logged, so the size fields keep their earlier values. If "w" parses and
            // "h" is missing, only the width changes.
            JSONObject json = activity.config.getJSONArray("images").getJSONObject(position);
            activity.imageSize.width = Integer.valueOf(json.getString("w"));
            activity.imageSize.height = Integer.valueOf(json.getString("h"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Set before the picker starts, so the value is in place before any result for request 102
        // can arrive.
        Activity_Export_Magic_Video.selectedPosition = position;
        startActivityForResultSafely(activity,
                new Intent(activity, Activity_Select_Photo_Magic.class), 102);
        // startActivityForResult returns at once, so selectedImage is cleared before the picker
        // delivers any result.
        activity.selectedImage = null;
    }
    
    /**
     * Launches an activity for a result; a debug line is logged first, and the launch is skipped
     * when intent is null.
     */
    public static void startActivityForResultSafely(
            Activity activity,
            Intent intent,
            int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) return;
        activity.startActivityForResult(intent, requestCode);
    }
}
