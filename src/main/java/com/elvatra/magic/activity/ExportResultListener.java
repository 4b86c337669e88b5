/*
 * Handles the callbacks of an FFmpeg run started by the export activity, working directly on that
 * activity's fields. On success it cancels the progress dialog, clears the app's selections and
 * the activity's three path lists, and resets the static selectedPosition. It then builds a
 * MediaScanClient for the output file, opens the share screen with the output path, finishes the
 * activity and shows or loads an interstitial ad. On failure it does the same cleanup and finishes
 * without sharing, while progress only updates the percentage label.
 */
package com.elvatra.magic.activity;

import android.content.Context;
import android.content.Intent;

import com.ixlara.ffmpeglib.callback.ExecuteCallback;
import com.ixlara.ffmpeglib.entity.LogMessage;
import com.elvatra.video.Activity.Activity_Share_Video;
import com.safedk.android.utils.Logger;

import ads.InterstitialAds;

import java.io.File;
import java.util.ArrayList;

public final class ExportResultListener implements ExecuteCallback {
    /**
     * Every callback reads or resets this activity's dialog, lists, progress label and output
     * path, so the activity must have set these before the run reports.
     */
    public final Activity_Export_Magic_Video exportActivity;

    public ExportResultListener(Activity_Export_Magic_Video activity) {
        this.exportActivity = activity;
    }


    @Override
    public void onSuccess(long executionId) {
        // The dialog is cancelled only if it exists and is still showing.
        if (exportActivity.downloadDialog != null) {
            if (exportActivity.downloadDialog.isShowing()) {
                exportActivity.downloadDialog.cancel();
            }
        }
        try {
            // A failure during this reset is only printed, so the share screen still opens. The
            // three path lists are cleared and then replaced by new empty lists.
            exportActivity.app.selectedItems.clear();
            exportActivity.app.resetState();
            exportActivity.placeholderPaths.clear();
            exportActivity.selectedPaths.clear();
            exportActivity.imagePaths.clear();
            exportActivity.placeholderPaths = new ArrayList<>();
            exportActivity.selectedPaths = new ArrayList<>();
            exportActivity.imagePaths = new ArrayList<>();
            // Static, so the reset also applies to the next instance of the activity.
            Activity_Export_Magic_Video.selectedPosition = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gets the application context rather than the activity, which is finished a few lines
        // below.
        exportActivity.new MediaScanClient(exportActivity.getApplicationContext(), new File(exportActivity.outputPath));
        Intent intent = new Intent(exportActivity, Activity_Share_Video.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The share screen receives the output path as EXTRA_TEXT.
        intent.putExtra(Intent.EXTRA_TEXT, exportActivity.outputPath);
        safedkStartActivity(exportActivity, intent);
        // Finishing after the start takes the export screen off the back stack.
        exportActivity.finish();

        try {
            // An exception here is rethrown unchecked, after the activity has already been
            // finished.
            InterstitialAds.showOrLoadAd();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // Logs the call and skips a null intent before starting the activity
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }


    @Override
    public void onCancel(long cancelId) {

    }

    @Override
    public void onFailure(long executionId, String errorInformation) {
        // Same cleanup as onSuccess but with no share screen, scan or ad. The outer try also
        // catches errors from the dialog or from finish, so this callback never throws.
        try {
            if (exportActivity.downloadDialog != null) {
                if (exportActivity.downloadDialog.isShowing()) {
                    exportActivity.downloadDialog.cancel();
                }
            }
            try {
                exportActivity.app.selectedItems.clear();
                exportActivity.app.resetState();
                exportActivity.placeholderPaths.clear();
                exportActivity.selectedPaths.clear();
                exportActivity.imagePaths.clear();
                exportActivity.placeholderPaths = new ArrayList<>();
                exportActivity.selectedPaths = new ArrayList<>();
                exportActivity.imagePaths = new ArrayList<>();
                Activity_Export_Magic_Video.selectedPosition = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            exportActivity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(Long startTime) {

    }

    @Override
    public void onProgress(float progress) {
        try {
            // The cast truncates instead of rounding, so 42.9 shows as "42 %".
            int progressInt = (int) progress;
            exportActivity.progressText.setText(progressInt + " %");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFFmpegExecutionMessage(LogMessage message) {

    }
}
