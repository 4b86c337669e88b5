/*
 * Plays a preview video taken from the shared Video_Application instance in a looping player and
 * offers three actions: share the video, download the theme for editing, and show an info dialog.
 * onStart builds and prepares a new player each time, onPause stops it, onResume prepares it again
 * and onStop releases it. ShareVideoTask copies the video into StorageUtils.outputDir, asks
 * MediaScanHelper to scan it and opens a share chooser through FileProvider. DownloadThemeTask
 * saves the theme zip, reports percent progress, unzips it and opens Activity_Export_Magic_Video.
 * Both tasks use the one loading dialog built in onCreate, so statusText and loadingLayout must be
 * set before either task runs.
 */
package com.elvatra.magic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import player.clock.SdkHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.elvatra.video.Video_Application;
import com.google.android.exoplayer2.ui.PlayerView;

import media.VideoPlayer;
import media.MediaItemFactory;

import ads.InterstitialAds;
import ads.NativeAds;

import applist.AppListStore;

import storage.StorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import videoeditor.videomaker.slideshow.R;

public class Activity_Preview_Magic_Video_Play extends Activity {
    /**
     * videoUrl is copied from Video_Application once in onCreate and parsed into videoUri in every
     * onStart.
     */
    public String defaultType="Other",videoUrl="";
    /**
     * loadingDialog is built once in onCreate and shared by both download tasks, while infoDialog
     * is built again on every tap of the info button.
     */
    public Dialog loadingDialog,infoDialog;
    public RelativeLayout loadingLayout;
    public LottieAnimationView animationView;
    public TextView statusText;
    public PlayerView playerView;
    /**
     * A new player is made in every onStart and released in onStop, so the other lifecycle methods
     * act on whichever instance the last onStart built.
     */
    public VideoPlayer player;
    public ProgressBar progressBar;
    public Video_Application videoApplication;
    public Uri videoUri;
    /**
     * Set on the background thread by ShareVideoTask.doInBackground and read later on the UI
     * thread by its onPostExecute for the media scan and the share URI.
     */
    public File downloadedFile;

    public TextView infoTitleView, infoSizeView, infoLinkView, infoDateView, infoCountView, infoTypeView, infoShareButton, infoReportButton;
    public CheckBox infoCheckOne, infoCheckTwo, infoCheckThree;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_magic_theme_show);
        getWindow().setFormat(PixelFormat.UNKNOWN);


        try {

            // A native ad is loaded only when a network is available; otherwise the container's
            // height is set to 0 so it takes no space, and any exception is caught so the rest of
            // setup still runs.
            FrameLayout adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);
            if (Video_Application.isNetworkAvailable(getApplicationContext())) {
                NativeAds.loadNativeSmallAd(this, adContainer);
            } else
                adContainer.getLayoutParams().height = 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            getPackageName();
            // The layout starts hidden; showLoadingDialog makes it visible and the tasks'
            // onPostExecute methods hide it again.
            this.loadingLayout = findViewById(R.id.festival_export_video_9);
            this.loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {}

        // The dialog cannot be cancelled, so the user can't close it while a download runs; only
        // the tasks' callbacks dismiss it.
        this.loadingDialog = new Dialog(this, com.anchorfree.R.style.Theme_AppCompat_Dialog_Alert);
        this.loadingDialog.setContentView(R.layout.magic_dia_dwn_data);
        this.loadingDialog.setCancelable(false);
        // The animation is only attached here; showLoadingDialog starts it each time the dialog is
        // shown.
        this.animationView = this.loadingDialog.findViewById(R.id.festival_export_6);
        this.animationView.setAnimation(R.raw.lottie_animation);
        this.animationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.animationView.setVisibility(View.VISIBLE);
        this.statusText = this.loadingDialog.findViewById(R.id.festival_export_3);
        this.videoApplication = Video_Application.instance;
        this.videoUrl = this.videoApplication.videoUrl;
        ((ImageView) findViewById(R.id.festival_album_25)).setOnClickListener(new BackClickListener());
        this.playerView = findViewById(R.id.exo_player_video_detail);
        this.progressBar = findViewById(R.id.progressBar_exoplayer);
        getWindow().setFormat(PixelFormat.UNKNOWN);
        // The share task reads the URL from the application object when the button is tapped, not
        // from the videoUrl field copied in onCreate.
        findViewById(R.id.festival_export_5).setOnClickListener(view -> new ShareVideoTask().execute(Activity_Preview_Magic_Video_Play.this.videoApplication.videoUrl));
        findViewById(R.id.festival_export_video_3).setOnClickListener(view -> {
            try {
                // The theme folder is the storage path, then folderName, a separator and the URL's
                // last path segment with ".zip" removed, so a URL path ending in /themes/rose.zip
                // gives a folder named rose. The path is stored on the application object for the
                // export screen to use.
                URL url = new URL(Activity_Preview_Magic_Video_Play.this.videoApplication.themeUrl);
                StringBuilder themePath = new StringBuilder();
                themePath.append(StorageUtils.getStoragePath(Activity_Preview_Magic_Video_Play.this));
                themePath.append(Activity_Preview_Magic_Video_Play.this.videoApplication.folderName);
                themePath.append(File.separator);
                themePath.append(Activity_Preview_Magic_Video_Play.getFileNameFromUrl(url).replace(".zip", ""));
                Activity_Preview_Magic_Video_Play.this.videoApplication.themePath = themePath.toString();
                // Download the theme unless it has already been extracted
                if (!new File(themePath.toString()).exists()) {
                    new DownloadThemeTask().execute(Activity_Preview_Magic_Video_Play.this.videoApplication.themeUrl);
                } else {
                    // The theme is already on disk, so the export screen opens directly with no
                    // download.
                    Activity_Preview_Magic_Video_Play.this.startActivity(new Intent(Activity_Preview_Magic_Video_Play.this, Activity_Export_Magic_Video.class));
                }
            } catch (Exception e) {
            }
        });

        ((ImageView) findViewById(R.id.festival_preview_20)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog and its views are rebuilt on every tap. Each text is built with "" +
                // value, so a null field shows as the text "null" instead of throwing.
                infoDialog = new Dialog(Activity_Preview_Magic_Video_Play.this, R.style.Vid_Status_AppTheme);
                infoDialog.setContentView(R.layout.dialog_music_information);
                infoDialog.setCancelable(true);
                infoTitleView = infoDialog.findViewById(R.id.festival_info_8);
                infoSizeView = infoDialog.findViewById(R.id.festival_info_12);
                infoLinkView = infoDialog.findViewById(R.id.festival_info_10);
                infoDateView = infoDialog.findViewById(R.id.festival_info_14);
                infoCountView = infoDialog.findViewById(R.id.festival_info_16);
                infoTypeView = infoDialog.findViewById(R.id.festival_info_6);
                infoShareButton = infoDialog.findViewById(R.id.festival_info_25);
                infoReportButton = infoDialog.findViewById(R.id.festival_info_24);
                infoCheckOne = infoDialog.findViewById(R.id.festival_info_17);
                infoCheckTwo = infoDialog.findViewById(R.id.festival_info_19);
                infoCheckThree = infoDialog.findViewById(R.id.festival_info_21);
                infoTitleView.setText("" + videoApplication.title);
                infoSizeView.setText("" + videoApplication.size);
                infoLinkView.setText("" + videoApplication.link);
                infoDateView.setText("" + videoApplication.date);
                infoCountView.setText("" + videoApplication.count);
                infoTypeView.setText("" + videoApplication.type);

                // Each listener gets the activity so it can reach the public fields set above.
                infoCheckOne.setOnCheckedChangeListener(new preview.InfoCheckOneListener(Activity_Preview_Magic_Video_Play.this));
                infoCheckTwo.setOnCheckedChangeListener(new preview.InfoCheckTwoListener(Activity_Preview_Magic_Video_Play.this));
                infoCheckThree.setOnCheckedChangeListener(new preview.InfoCheckThreeListener(Activity_Preview_Magic_Video_Play.this));


                infoShareButton.setOnClickListener(new preview.InfoShareListener(Activity_Preview_Magic_Video_Play.this));
                infoReportButton.setOnClickListener(new preview.InfoReportListener(Activity_Preview_Magic_Video_Play.this));
                infoDialog.show();
            }
        });
    }

    /**
     * Sends the back icon through onBackPressed, so a tap on the icon also shows the interstitial
     * ad logic there.
     */
    public final class BackClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            Activity_Preview_Magic_Video_Play.this.onBackPressed();
        }
    }


    public final void onStart() {
        super.onStart();
        this.videoUri = Uri.parse(this.videoUrl);
        // A new player is built on every start, because onStop releases the previous one.
        VideoPlayer.VideoPlayerBuilder videoPlayerBuilder = new VideoPlayer.VideoPlayerBuilder(this);
        this.player = videoPlayerBuilder.build();
        SdkHelper.initialize(this, "Lovely");
        this.playerView.setPlayer(this.player);
        // The playlist holds one item, the preview video parsed from videoUrl.
        this.player.setMediaItems(Collections.singletonList(MediaItemFactory.fromUri(this.videoUri)));
        this.player.setPlayWhenReady(true);
        this.player.seekTo(0, 0L);
        this.player.setRepeatMode(2);
        this.playerView.hideController();
        this.playerView.setResizeMode(0);
        this.playerView.setUseController(true);
        // prepare is called only after the media item and the playback settings are in place, and
        // the listener is added after that.
        this.player.prepare();
        this.player.addListener(new preview.PlayerEventListener(Activity_Preview_Magic_Video_Play.this));
    }

    public final void onStop() {
        super.onStop();
        // The null check covers a stop that comes before any player was built.
        if (this.player != null) {
            this.player.release();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.player.release();
    }


    /**
     * The player is stopped, not only paused, so onResume must call prepare again before playback
     * can continue.
     */
    public final void onPause() {
        super.onPause();
        try {
            this.player.setPlayWhenReady(false);
            this.player.stop();
        } catch (Exception e) {
        }
    }

    /**
     * On first launch onStart runs before onResume, so the player exists by the time this runs.
     */
    public final void onResume() {
        super.onResume();
        this.player.setPlayWhenReady(true);
        this.player.prepare();
    }

    /**
     * doInBackground returns null on success and the exception text on failure, and onPostExecute
     * branches on that value.
     */
    public final class ShareVideoTask extends AsyncTask<String, String, String> {
        public URL url;

        /**
         * Runs on the UI thread before the download: it sets the status text, shows the loading
         * dialog and stops playback so the video doesn't keep playing behind the dialog.
         */
        public final void onPreExecute() {
            super.onPreExecute();
            try {
                Activity_Preview_Magic_Video_Play.this.statusText.setText(Activity_Preview_Magic_Video_Play.this.getResources().getString(R.string.vid_status_share_preview));
                Activity_Preview_Magic_Video_Play.this.showLoadingDialog();
                if (Activity_Preview_Magic_Video_Play.this.player != null) {
                    Activity_Preview_Magic_Video_Play.this.player.setPlayWhenReady(false);
                    Activity_Preview_Magic_Video_Play.this.player.stop();
                }
            } catch (Exception e) {}
        }

        protected String doInBackground(String... urls) {
            try {
                this.url = new URL(urls[0]);
                this.url.openConnection().connect();
                InputStream bufferedInputStream = new BufferedInputStream(this.url.openStream(), 8192);
                // The output folder is created if missing, because FileOutputStream would
                // otherwise fail to open the file.
                if (!StorageUtils.outputDir.exists()) {
                    StorageUtils.outputDir.mkdirs();
                }
                File file = new File(StorageUtils.outputDir, Activity_Preview_Magic_Video_Play.makeVideoFileName(Activity_Preview_Magic_Video_Play.this));
                Activity_Preview_Magic_Video_Play.this.downloadedFile = file;
                // A file left under the same name is removed first, so the copy always starts from
                // an empty file.
                if (Activity_Preview_Magic_Video_Play.this.downloadedFile.isFile()) {
                    Activity_Preview_Magic_Video_Play.this.downloadedFile.delete();
                }
                OutputStream fileOutputStream = new FileOutputStream(Activity_Preview_Magic_Video_Play.this.downloadedFile);
                byte[] data = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1. A 2500-byte video is written
                // as 1024, 1024 and 452 bytes, then the streams are flushed and closed.
                while (true) {
                    int read = bufferedInputStream.read(data);
                    if (read != -1) {
                        fileOutputStream.write(data, 0, read);
                    } else {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        bufferedInputStream.close();
                        // A null return tells onPostExecute the download worked.
                        return null;
                    }
                }
            } catch (Exception e) {
                // Any exception becomes a non-null string, so onPostExecute shows the failure
                // toast.
                return e.toString();
            }
        }

        protected void onPostExecute(String error) {
            try {
                if (error != null) {
                    Activity_Preview_Magic_Video_Play.this.loadingDialog.dismiss();
                    Activity_Preview_Magic_Video_Play.this.loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(Activity_Preview_Magic_Video_Play.this, "Download failed! Please try again.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Scans the new file so media apps can list it; the scan runs by itself after the
                // constructor connects.
                new MediaScanHelper(Activity_Preview_Magic_Video_Play.this.getApplicationContext(), Activity_Preview_Magic_Video_Play.this.downloadedFile);
                if (Activity_Preview_Magic_Video_Play.this.loadingDialog.isShowing()) {
                    Activity_Preview_Magic_Video_Play.this.loadingDialog.dismiss();
                    Activity_Preview_Magic_Video_Play.this.loadingLayout.setVisibility(View.GONE);
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                // FileProvider turns the file into a content URI under the authority from
                // resources, so the app's manifest must declare a provider with that authority
                // that covers StorageUtils.outputDir.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Activity_Preview_Magic_Video_Play.this, Activity_Preview_Magic_Video_Play.this.getString(R.string.vid_status_file_provider_authority), Activity_Preview_Magic_Video_Play.this.downloadedFile));
                Activity_Preview_Magic_Video_Play.this.startActivity(Intent.createChooser(intent, "Share via"));
                Activity_Preview_Magic_Video_Play.restartActivity(Activity_Preview_Magic_Video_Play.this);
            } catch (Exception e) {}
        }
    }

    /**
     * The constructor connects, onMediaScannerConnected then starts the scan, and onScanCompleted
     * disconnects. The caller keeps no reference, because the connection holds this client until
     * the scan is done.
     */
    public final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public MediaScannerConnection scanner;

        public final void onMediaScannerConnected() {
            // Passing null as the MIME type leaves the scanner to work out the type from the file
            // extension.
            this.scanner.scanFile(this.filePath, null);
        }

        public final void onScanCompleted(String path, Uri uri) {
            this.scanner.disconnect();
        }

        public MediaScanHelper(Context context, File file) {
            this.filePath = file.getAbsolutePath();
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }
    }


    /**
     * Finishes the back navigation first and then shows or loads the interstitial; any exception
     * from the ad call is thrown again unchecked.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        try {
            InterstitialAds.showOrLoadAd();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Calls the activity's onRestart hook directly; ShareVideoTask calls it after opening the
     * share chooser.
     */
    public static void restartActivity(Activity_Preview_Magic_Video_Play activity) {
        activity.onRestart();
    }

    /**
     * The animation loops without end until the dialog is dismissed. The dialog is shown together
     * with the activity's loadingLayout, and a native ad goes into the dialog only when a network
     * is available; offline, the outer ad holder's height is set to 0.
     */
    public final void showLoadingDialog() {
        this.animationView.playAnimation();
        this.animationView.setRepeatCount(LottieDrawable.INFINITE);
        this.loadingDialog.show();
        this.loadingLayout.setVisibility(View.VISIBLE);

        try {
            RelativeLayout adCon = (RelativeLayout)this.loadingDialog.findViewById(R.id.festival_creation_4);
            if (Video_Application.isNetworkAvailable(getApplicationContext())) {
                try {

                    FrameLayout adContainer = loadingDialog.findViewById(R.id.festival_creation_5);
                    if (Video_Application.isNetworkAvailable(getApplicationContext())) {
                        NativeAds.loadNativeAd(this, adContainer);
                    } else
                        adContainer.getLayoutParams().height = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                adCon.getLayoutParams().height = 0;
        } catch (Exception e) {}
    }

    /**
     * Downloads the theme zip with percent progress, then unzips it into the folder that the theme
     * button checks, so the next tap skips the download.
     */
    public final class DownloadThemeTask extends AsyncTask<String, String, String> {
        public URL url;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            try {
                Activity_Preview_Magic_Video_Play.this.statusText.setText(Activity_Preview_Magic_Video_Play.this.getResources().getString(R.string.vid_status_dwn_file));
                Activity_Preview_Magic_Video_Play.this.showLoadingDialog();
                if (Activity_Preview_Magic_Video_Play.this.player != null) {
                    Activity_Preview_Magic_Video_Play.this.player.setPlayWhenReady(false);
                    Activity_Preview_Magic_Video_Play.this.player.stop();
                }
            } catch (Exception e) {}
        }

        @Override
        protected String doInBackground(String... urls) {

            // A long count keeps the scaled value downloadedBytes * 100 from overflowing for large
            // files.
            long downloadedBytes = 0;
            try {
                int count;
                this.url = new URL(urls[0]);
                this.url.openConnection().connect();
                InputStream bufferedInputStream = new BufferedInputStream(this.url.openStream(), 8192);

                // The zip is saved under Video_Application.downloadPath with the same name as the
                // URL's last path segment.
                File file = new File(Video_Application.downloadPath + "/" + Activity_Preview_Magic_Video_Play.getFileNameFromUrl(this.url));
                if (file.isFile()) {
                    file.delete();
                }

                File unzipFile = new File(Video_Application.downloadPath + "/" + Activity_Preview_Magic_Video_Play.getFileNameFromUrl(this.url).replace(".zip", ""));
                if (unzipFile.isDirectory()) {
                    unzipFile.delete();
                }

                OutputStream fileOutputStream = new FileOutputStream(file);
                byte[] data = new byte[1024];
                while (true) {
                    try {
                        count = bufferedInputStream.read(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                    if (count == -1) {
                        break;
                    }
                    downloadedBytes += count;
                    try {

                        // Percent is bytes read times 100 divided by totalSize: 512000 of 2048000
                        // bytes gives 51200000 / 2048000 = 25. totalSize is parsed again for each
                        // chunk; a non-number or zero throws, the outer catch returns it as an
                        // error, and the current chunk is never written.
                        long scaledBytes = (downloadedBytes * 100L);
                        long themeSize = Long.parseLong(videoApplication.totalSize);

                        // publishProgress passes the value to onProgressUpdate on the UI thread.
                        publishProgress("" + (int) (scaledBytes / themeSize));
                        fileOutputStream.write(data, 0, count);
                    } catch (IOException e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
                // Failures while closing are only logged, so the download still counts as a
                // success.
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            } catch (Exception e) {
                return e.toString();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            try {
                progress[0].equals("apply..99");
            } catch (Exception e) {
            }
            // Shows the progress as, for example, "Downloading theme...25%".
            Activity_Preview_Magic_Video_Play.this.statusText.setText("Downloading theme..." + progress[0] + "%");
        }

        /**
         * On error the dialog is dismissed and a toast shown, and the export screen is not opened.
         * Otherwise the zip is extracted, and the finally block always dismisses the dialog and
         * opens the export screen.
         */
        protected void onPostExecute(String error) {
            if (error != null) {
                Activity_Preview_Magic_Video_Play.this.loadingDialog.dismiss();
                Activity_Preview_Magic_Video_Play.this.loadingLayout.setVisibility(View.GONE);
                Toast.makeText(Activity_Preview_Magic_Video_Play.this, "Download failed! Please try again.", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                try {
                    String zipFile = Video_Application.downloadPath + "/" + Activity_Preview_Magic_Video_Play.getFileNameFromUrl(this.url);
                    // The unzip folder is built the same way as the themePath set in the theme
                    // click handler, so the exists check there finds this folder next time.
                    String unzipLoc = StorageUtils.getStoragePath(Activity_Preview_Magic_Video_Play.this) + videoApplication.folderName + File.separator + Activity_Preview_Magic_Video_Play.getFileNameFromUrl(this.url).replace(".zip", "");
                    File file = new File(unzipLoc);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // The destination gets a trailing separator before extraction starts.
                    AppListStore.unzip(zipFile, unzipLoc + File.separator);
                    // The zip is deleted after extraction, and the result of the delete is logged.
                    Log.d("DELETED ", " " + new File(zipFile).delete());

                } catch (Error | IOException e) {
                    // An unzip failure is only logged, and the finally block still opens the
                    // export screen.
                    Log.e("IOEXCEPTION: ", e.toString());
                }

            } finally {
                if (Activity_Preview_Magic_Video_Play.this.loadingDialog.isShowing()) {
                    Activity_Preview_Magic_Video_Play.this.loadingDialog.dismiss();
                    Activity_Preview_Magic_Video_Play.this.loadingLayout.setVisibility(View.GONE);
                }

                Activity_Preview_Magic_Video_Play.this.startActivity(new Intent(Activity_Preview_Magic_Video_Play.this, Activity_Export_Magic_Video.class));
                // finish removes this screen from the back stack once the export screen has
                // started.
                Activity_Preview_Magic_Video_Play.this.finish();
            }
        }
    }

    /**
     * The name holds the year, the English short month, the day and the 24-hour time to the
     * second, so two shares in the same second get the same name, and doInBackground deletes the
     * earlier file.
     */
    public static String makeVideoFileName(Activity_Preview_Magic_Video_Play activity) {
        return "PreviewVideo_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    /**
     * Only the URL path is used, so any query string is dropped. For a path of /a/b/rose.zip,
     * lastIndexOf gives the last slash and the result is rose.zip; a path with no slash gives
     * index -1 + 1 = 0 and is returned whole.
     */
    public static String getFileNameFromUrl(URL url) {
        String urlString = url.getPath();
        return urlString.substring(urlString.lastIndexOf('/') + 1);
    }
}
