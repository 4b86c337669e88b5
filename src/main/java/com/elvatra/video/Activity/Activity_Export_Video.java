/*
 * Renders the slideshow held in the shared application state into an MP4 file while a looping
 * animation plays and, where allowed, a native ad is shown. onCreate writes the frame image paths
 * into the concat list video.txt through appendLine and the music path several times into
 * audio.txt, then starts a first FFmpeg job that joins those copies into audio.mp3. When that job
 * succeeds, the frame list is rebuilt and a second job combines the frames, the audio and, if a
 * frame resource is chosen, an overlay image into a timestamped file. On success the file is
 * passed to the media scanner and the share screen opens with its path; a failure in either job
 * shows a toast and closes the screen.
 */
package com.elvatra.video.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.ixlara.ffmpeglib.callback.ExecuteCallback;
import com.ixlara.ffmpeglib.entity.LogMessage;
import com.ixlara.ffmpeglib.ffmpeg.FFmpeg;
import com.elvatra.video.Service.Service_Create_Photo;
import com.elvatra.video.Video_Application;

import ads.InterstitialAds;
import ads.NativeAds;
import utils.BitmapScaler;
import storage.StorageUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import videoeditor.videomaker.slideshow.R;

public class Activity_Export_Video extends Activity {
    /**
     * Shared state read throughout: selected photos, frame image paths, the audio item, seconds
     * per photo and the overlay frame resource id.
     */
    public Video_Application app;
    public TextView statusText;
    /**
     * Concat list for the audio job; every entry names the same music file.
     */
    public File audioListFile;
    /**
     * Output of the first FFmpeg job and the audio input of the second.
     */
    public File mp3File;
    public LottieAnimationView lottieAnimationView;
    /**
     * In seconds; both jobs receive it times 1,000,000 as their duration argument, and the mixing
     * commands use it with -t, so 27 s becomes 27000000 and "-t 27.0".
     */
    public float videoDuration;

    /**
     * super is not called, so back only shows a dialog whose OK does nothing, and the screen stays
     * until a job finishes or fails.
     */
    @Override
    public final void onBackPressed() {
        new AlertDialog.Builder(this, R.style.Vid_Status_AppStyle10)
                .setMessage("Please wait until video save ?")
                .setPositiveButton("OK", new DismissListener())
                .show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        this.app = Video_Application.instance;
        super.onCreate(bundle);
        setContentView(R.layout.video_multi_dwn);
        ((Toolbar) findViewById(R.id.festival_toolbar)).setTitle("Saving...Video");
        LottieAnimationView animationView = findViewById(R.id.festival_export_dialog3);
        this.lottieAnimationView = animationView;
        animationView.setAnimation(R.raw.lottie_animation);
        this.lottieAnimationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.lottieAnimationView.setVisibility(View.VISIBLE);
        this.lottieAnimationView.playAnimation();
        // Infinite repeat keeps the animation running for as long as the export takes.
        this.lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        try {
            FrameLayout frameLayout = findViewById(R.id.festival_creation_5);
            // When ads are not allowed, the container's height is set to zero to collapse it; any
            // exception is caught so ad trouble never stops the export.
            if (Video_Application.shouldShowAds(getApplicationContext()))
                NativeAds.loadNativeAd(Activity_Export_Video.this, frameLayout);
            else
                frameLayout.getLayoutParams().height = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        StorageUtils.createDirectory(StorageUtils.outputDirPath);
        this.statusText = findViewById(R.id.festival_export_dialog4);
        new File(StorageUtils.outputDir, buildOutputName()).getAbsolutePath();
        // Length in seconds of the rendered frames, one slide time per step between photos.
        // Example: 3 s slides and 10 images give 27.
        this.videoDuration = this.app.secondsPerPhoto * (this.app.selectedPhotos.size() - 1);

        // appendLine always appends, so entries left from an earlier export are removed before the
        // new list is written.
        File videoListFile = new File(StorageUtils.getListDir(this), "video.txt");
        if (videoListFile.exists()) videoListFile.delete();

        // Each line uses the concat demuxer form file '<path>', one per frame image.
        for (String item : this.app.frameImages)
            appendLine(String.format("file '%s'", item));
        this.audioListFile = new File(StorageUtils.getListDir(this), "audio.txt");
        this.mp3File = new File(StorageUtils.getAudioDir(this), "audio.mp3");
        // Both files are removed up front because the loop below appends to audio.txt instead of
        // overwriting it.
        this.mp3File.delete();
        this.audioListFile.delete();

        // Repeat the music track until it covers the whole video (at most 102 entries)
        int i = 0;
        while (true) {
            String item = String.format("file '%s'", this.app.audioItem.path);
            // The list directory is checked and created on every pass, so a missing directory is
            // restored before each append.
            if (!StorageUtils.getListDir(this).exists()) {
                StorageUtils.getListDir(this).mkdirs();
            }
            File audioList = new File(StorageUtils.getListDir(this), "audio.txt");
            if (!audioList.exists()) {
                try {
                    audioList.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The true argument opens the file in append mode, adding one line per pass.
                BufferedWriter writer = new BufferedWriter(new FileWriter(audioList, true));
                writer.append(item);
                writer.newLine();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (((float) this.app.audioItem.duration) * ((float) i) >= ((float) 1000) * this.videoDuration || i >= 101) {
                // Checked after each append, so i+1 entries exist. Example: a 60000 ms track and
                // 27 s video: at i=0, 0 >= 27000 fails; at i=1, 60000 >= 27000 holds, so two
                // entries. The track duration is compared against seconds times 1000, so it is
                // taken as milliseconds.
                FFmpeg.executeAsync(new String[]{"-f", "concat", "-safe", "0", "-i", this.audioListFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", this.mp3File.getAbsolutePath()}, (long) (1000000.0f * this.videoDuration), new ExecuteCallback() {
                    @Override
                    public void onProgress(float progress) {
                        try {
                            // This job reports no percentage; only a fixed status line is shown
                            // while the audio is built.
                            Activity_Export_Video.this.statusText.setText("Please wait... Audio is Rendering.");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onCancel(long executionId) {
                    }

                    // Any failure of the audio job ends the export, since the video command needs
                    // mp3File.
                    public void onFailure(long executionId, String errorInformation) {
                        Toast.makeText(Activity_Export_Video.this, "Video not saved, please try again.", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    public void onFFmpegExecutionMessage(LogMessage logMessage) {
                    }

                    public void onStart(Long aLong) {
                    }

                    public void onSuccess(long executionId) {
                        // Wait until the photo service has finished writing the frames
                        while (true) {
                            if (Service_Create_Photo.isFinished) {
                                break;
                            }
                        }
                        // The frame list is rebuilt after the wait, so it reflects frameImages at
                        // that moment rather than when onCreate ran.
                        File videoList = new File(StorageUtils.getListDir(Activity_Export_Video.this), "video.txt");
                        if (videoList.exists()) videoList.delete();

                        for (String item : Activity_Export_Video.this.app.frameImages) {
                            Activity_Export_Video.this.appendLine(String.format("file '%s'", item));
                        }
                        final File file = new File(StorageUtils.getListDir(Activity_Export_Video.this), "video.txt");
                        StorageUtils.createDirectory(StorageUtils.outputDir.getAbsolutePath());
                        // outputPath is fixed here and used again by the success callback for
                        // scanning and sharing.
                        String outputPath = new File(StorageUtils.outputDir, buildOutputName()).getAbsolutePath();
                        String command;
                        // Three command forms: without an audio item only frames are encoded; with
                        // a frame resource the frames, overlay image and audio are mixed;
                        // otherwise frames and audio.
                        if (Activity_Export_Video.this.app.audioItem == null) {
                            // The input rate is 30 divided by the seconds per slide; for 3 s
                            // slides that gives 10.0 list entries per second, re-timed to 30 fps
                            // output.
                            command = "-r " + (30.0f / Activity_Export_Video.this.app.secondsPerPhoto) + " -f concat -i " + file.getAbsolutePath() + " -r 30 -c:v libx264 -preset ultrafast -pix_fmt yuv420p " + outputPath;
                        } else if (Activity_Export_Video.this.app.frameResId != -1) {
                            // The overlay PNG is written only when absent; an existing frame file
                            // is reused as it is.
                            if (!StorageUtils.getFrameFile(Activity_Export_Video.this).exists()) {
                                try {
                                    Bitmap copy = BitmapFactory.decodeResource(Activity_Export_Video.this.getResources(), Activity_Export_Video.this.app.frameResId);
                                    // Any resource not exactly 480x720 goes through BitmapScaler
                                    // before saving.
                                    if (copy.getWidth() != 480 || copy.getHeight() != 720) {
                                        copy = BitmapScaler.scaleBitmap(copy);
                                    }
                                    FileOutputStream fOut = new FileOutputStream(StorageUtils.getFrameFile(Activity_Export_Video.this));
                                    // PNG is lossless, so the quality value of 100 has no effect
                                    // on the output.
                                    copy.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                                    fOut.flush();
                                    fOut.close();
                                    // The decoded bitmap is freed once written, since only the
                                    // file is used afterwards.
                                    copy.recycle();
                                    System.gc();
                                } catch (Exception ignored) {
                                }
                            }
                            // overlay=0:0 draws the frame image over the slides at the top-left
                            // corner; -t cuts the result to videoDuration, so the longer repeated
                            // audio is trimmed to the slide length.
                            command = "-r " + (30.0f / Activity_Export_Video.this.app.secondsPerPhoto) + " -f concat -safe 0 -i " + file.getAbsolutePath() + " -i " + StorageUtils.getFrameFile(Activity_Export_Video.this).getAbsolutePath() + " -i " + Activity_Export_Video.this.mp3File.getAbsolutePath() + " -filter_complex overlay=0:0 -strict experimental -r " + (30.0f / Activity_Export_Video.this.app.secondsPerPhoto) + " -t " + Activity_Export_Video.this.videoDuration + " -c:v libx264 -preset ultrafast -pix_fmt yuv420p -ac 2 " + outputPath;
                        } else {
                            command = "-r " + (30.0f / Activity_Export_Video.this.app.secondsPerPhoto) + " -f concat -safe 0 -i " + file.getAbsolutePath() + " -i " + Activity_Export_Video.this.mp3File.getAbsolutePath() + " -strict experimental -r 30 -t " + Activity_Export_Video.this.videoDuration + " -c:v libx264 -preset ultrafast -pix_fmt yuv420p -ac 2 " + outputPath;
                        }
                        System.gc();
                        // The command is split on single spaces, so each path in it must contain
                        // no spaces to stay one argument.
                        FFmpeg.executeAsync(command.split(" "), (long) (1000000.0f * Activity_Export_Video.this.videoDuration), new ExecuteCallback() {
                            @Override
                            public void onProgress(float progress) {
                                // Progress is truncated to a whole number, so 42.7 shows as "42
                                // %".
                                Activity_Export_Video.this.statusText.setText(((int) progress) + " %");
                            }

                            public void onCancel(long executionId) {
                            }

                            public void onFailure(long executionId, String errorInformation) {
                                Toast.makeText(Activity_Export_Video.this, "Video not saved, please try again.", Toast.LENGTH_LONG).show();
                                finish();
                            }

                            public void onFFmpegExecutionMessage(LogMessage logMessage) {
                            }

                            public void onStart(Long aLong) {
                            }

                            @Override
                            public void onSuccess(long executionId) {
                                try {
                                    // The scan starts inside the constructor; the object needs no
                                    // reference because its connection callbacks finish the work.
                                    Activity_Export_Video.this.new MediaScanClient(Activity_Export_Video.this.getApplicationContext(), new File(outputPath));
                                    Intent intent = new Intent(Activity_Export_Video.this, Activity_Share_Video.class);
                                    // The share screen starts in a cleared task above this one,
                                    // and this screen finishes right after.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The saved file's absolute path is the only data handed to
                                    // the share screen.
                                    intent.putExtra(Intent.EXTRA_TEXT, outputPath);
                                    startActivity(intent);
                                    finish();
                                    try {
                                        // A failure here is rethrown unchecked and then caught by
                                        // the outer catch, so it never undoes the share screen
                                        // already started.
                                        InterstitialAds.showOrLoadAd();
                                    } catch (Exception e) {
                                        throw new RuntimeException(e);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        });
                    }
                });
                return;
            }
            i += 1;
        }
    }

    /**
     * Built from the current time to the second with English month abbreviations, for example
     * VideoEffect_yyyy_MMM_dd_HH_mm_ss.mp4 filled with the clock's values.
     */
    public final String buildOutputName() {
        return "VideoEffect_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /**
     * Appends one line to video.txt, creating the list directory and file first when missing; IO
     * errors are only printed, so a failed write leaves that line out without stopping the export.
     */
    public final void appendLine(String line) {
        if (!StorageUtils.getListDir(this).exists())
            StorageUtils.getListDir(this).mkdirs();

        File videoFile = new File(StorageUtils.getListDir(this), "video.txt");
        Log.d("FFMPEG", "File append " + line);
        if (!videoFile.exists()) {
            try {
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(videoFile, true));
            bufferedWriter.append(line);
            bufferedWriter.newLine();
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Its empty click handler leaves the dialog to close by the default button behaviour and does
     * nothing else.
     */
    public final class DismissListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Connects on construction, scans once connected and disconnects when the scan completes, so
     * each instance handles exactly one file.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScannerConnection scanner;

        public String filePath;

        public MediaScanClient(Context context, File file) {
            this.filePath = file.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer the type from the .mp4 extension.
            this.scanner.scanFile(this.filePath, null);
        }

        public void onScanCompleted(String path, Uri uri) {
            this.scanner.disconnect();
        }
    }
}
