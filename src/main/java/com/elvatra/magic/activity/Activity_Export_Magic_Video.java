/*
 * Runs the magic-video export screen: it loops a preview video, loads a JSON template from the
 * theme folder, lets the user fill each image slot through a picker and crop screen, and can swap
 * in a chosen song. ConfigLoadTask reads the template and sizes three parallel path lists to
 * app.imageCount, one entry per slot. The export button checks that every slot is filled, then
 * builds an FFmpeg argument list in a fixed order from the template sections, the image paths, the
 * bundled inputs and an optional custom audio file. It runs that list asynchronously while a
 * non-cancelable progress dialog is shown. The player is rebuilt in onStart and released in
 * onStop, so each visible period gets its own player.
 */
package com.elvatra.magic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import player.clock.SdkHelper;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.ixlara.ffmpeglib.callback.ExecuteCallback;
import com.ixlara.ffmpeglib.entity.LogMessage;
import com.ixlara.ffmpeglib.ffmpeg.FFmpeg;
import com.elvatra.magic.crop.ActCropPhoto;
import com.elvatra.video.Activity.Activity_Select_Song;
import com.elvatra.video.Video_Application;
import com.google.android.exoplayer2.ui.PlayerView;
import com.safedk.android.utils.Logger;

import media.VideoPlayer;
import media.MediaItemFactory;

import ads.NativeAds;

import applist.AppListStore;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import ui.album.PreviewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import model.AudioItem;

import storage.StorageUtils;

import videoeditor.videomaker.slideshow.R;

public class Activity_Export_Magic_Video extends Activity {

    /**
     * Preview player; a new one is created on every onStart, so references to it do not outlive
     * onStop.
     */
    public VideoPlayer player;
    /**
     * Index of the first empty slot seen by the export button; once set, later clicks do not
     * change it.
     */
    public Integer firstEmptyIndex;
    public RecyclerView recyclerView;
    public PreviewAdapter imageAdapter;
    public TextView hintText;

    public Video_Application app;
    /**
     * Concat list file that names the chosen song repeatedly, written when a song is picked.
     */
    public File audiotxt;


    public PlayerView videoFullScreenPlayer;
    public ProgressBar videoFullScreenPlayerPBar;
    public RelativeLayout loadingLayout;

    /**
     * Releases the current preview player when the activity receives a new intent.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        player.release();
    }
    /**
     * Address of the preview video, copied from app.videoUrl in onCreate and parsed in onStart.
     */
    public String sourceUrl = "" ;
    /**
     * Builds a fresh player on every start, because onStop releases the old one. It plays the
     * source from position 0 with the player's repeat mode set, and adds the listener after
     * prepare.
     */
    @Override
    public final void onStart() {
        super.onStart();
        sourceUri = Uri.parse(sourceUrl);
        player = new VideoPlayer.VideoPlayerBuilder(this).build();
        SdkHelper.initialize(this , "Lovely");

        // Bind the player to the view.
        videoFullScreenPlayer.setPlayer(player);
        player.setMediaItems(Collections.singletonList(MediaItemFactory.fromUri(sourceUri)));
        // Start playback when media has buffered enough (whenReady)

        player.setPlayWhenReady(true);
        // Start playback from a given position.
        player.seekTo(0, 0L);
        player.setRepeatMode(2);
        videoFullScreenPlayer.hideController();
        videoFullScreenPlayer.setResizeMode(0);
        videoFullScreenPlayer.setUseController(true);

        // Prepare the player.
        player.prepare();
        player.addListener(new PlayerListener(this));
    }

    public Uri sourceUri;

    /**
     * Pauses and stops the preview; any exception from the player is ignored here.
     */
    @Override
    public final void onPause() {
        super.onPause();
        try {
            player.setPlayWhenReady(false);
            player.stop();
        } catch (Exception e) {
        }
    }

    /**
     * onPause stopped the player, so prepare is called again here to reload the media before
     * playback resumes.
     */
    @Override
    public final void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
        player.prepare();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Release the player to free up media resources.
        if (player != null) {
            player.release();
        }
    }
    /**
     * Initial data for the slot adapter; one empty string per slot.
     */
    public ArrayList<String> placeholderPaths= new ArrayList<>();
    /**
     * Slot paths used for the "all selected" check and shown by the adapter once a crop result
     * arrives; an empty string marks an unfilled slot.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Image paths put into the FFmpeg command, one per slot, in the same order as the template's
     * "images" array.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Replaced by the template's second "d" entry when the config loads, and again while the
     * export command is built.
     */
    public int durationSeconds = 17;//default duration of output video.
    /**
     * Audio passed to FFmpeg as an extra input when app.hasCustomAudio is true; onCreate first
     * points it at a copy of the bundled music.
     */
    public File audioFile;
    /**
     * Wires up the views and buttons, copies the bundled background music to a temp file, prepares
     * the progress dialog and then starts loading the template. hasCustomAudio is reset here, so a
     * song chosen on an earlier visit does not carry over.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_video);
        hintText = (TextView)findViewById(R.id.festival_export_video_6);
        loadingLayout = (RelativeLayout) findViewById(R.id.festival_export_video_9);
        loadingLayout.setVisibility(View.GONE);

        app = Video_Application.instance;
        app.hasCustomAudio = false;
        sourceUrl = app.videoUrl ;
        videoFullScreenPlayer = findViewById(R.id.exo_player_video_detail);
        videoFullScreenPlayerPBar = findViewById(R.id.progressBar_exoplayer);

        getWindow().setFormat(PixelFormat.UNKNOWN);

        findViewById(R.id.festival_album_25).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.festival_export_video_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A slot counts as empty when its entry equals the empty-string literal; any such
                // slot blocks the export and shows a toast.
                Boolean allSelected = true;
                for (int j = 0; j < selectedPaths.size(); j++) {
                    if (selectedPaths.get(j) == "") {
                        if (firstEmptyIndex == null) {
                            firstEmptyIndex = j;
                        }
                        allSelected = false;
                    }
                }
                if (allSelected) {
                    StorageUtils.createDirectory(StorageUtils.outputFolderName);
                    // English locale keeps the month abbreviation the same whatever the device
                    // language, so file names stay consistent.
                    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH);
                    outputPath = new File(StorageUtils.outputDir,
                            new StringBuilder("mVideo_").append(mSimpleDateFormat.format(new Date())).append(".mp4").toString())
                            .getAbsolutePath();
                    // Stops the preview before FFmpeg starts, so the two do not run at the same
                    // time.
                    player.setPlayWhenReady(false);
                    player.stop();

                    animationView.playAnimation();
                    animationView.setRepeatCount(LottieDrawable.INFINITE);
                    downloadDialog.show();
                    loadingLayout.setVisibility(View.VISIBLE);
                    try {
                        // The ad sits inside the progress dialog. With no network its container
                        // height is set to 0 to collapse it, and any ad error is only printed, so
                        // the export still goes on.
                        FrameLayout frameLayout = downloadDialog.findViewById(R.id.festival_creation_5);
                        if (Video_Application.isNetworkAvailable(getApplicationContext())) {
                            NativeAds.loadNativeAd(Activity_Export_Magic_Video.this, frameLayout);
                        } else {
                            frameLayout.getLayoutParams().height = 0;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Argument order: each image with its prefix and postfix options, then the
                    // bundled inputs, the optional song input, sections a, b, c and d, the header
                    // flag and finally the output path.
                    ArrayList<String> commandList = new ArrayList<>();
                    try {
                        //prefix input images
                        JSONArray array = config.getJSONArray("images");
                        JSONObject item;
                        for (int i = 0; i < array.length(); i++) {
                            item = array.getJSONObject(i);
                            JSONArray prefix = item.getJSONArray("prefix");
                            if (prefix.length() > 0) {
                                for (int j = 0; j < prefix.length(); j++) {
                                    addTemplateArgs(commandList, prefix.getString(j));
                                }
                            }
                            // Image i pairs with template entry i, so the "images" array must not
                            // be longer than imagePaths. If it is, the exception is caught below
                            // and the export fails with a toast.
                            commandList.add(imagePaths.get(i));
                            JSONArray postfix = item.getJSONArray("postfix");
                            if (postfix.length() > 0) {
                                for (int j = 0; j < postfix.length(); j++) {
                                    addTemplateArgs(commandList, postfix.getString(j));
                                }
                            }
                        }
                        // Prefix and postfix strings for images and bundled inputs go through
                        // addTemplateArgs without replaceTokens; only sections a to d are
                        // token-replaced.
                        String appRootPath = "" + app.themePath;
                        JSONArray initialInputs = config.getJSONArray("initial_inputs");
                        for (int i = 0; i < initialInputs.length(); i++) {
                            item = initialInputs.getJSONObject(i);
                            JSONArray prefix = item.getJSONArray("prefix");
                            if (prefix.length() > 0) {
                                for (int j = 0; j < prefix.length(); j++) {
                                    addTemplateArgs(commandList, prefix.getString(j));
                                }
                            }
                            // Bundled inputs are resolved by their "name" under app.themePath.
                            commandList.add(
                                    appRootPath
                                            + File.separator
                                            + item.getString("name")
                            );
                            JSONArray postfix = item.getJSONArray("postfix");
                            if (postfix.length() > 0) {
                                for (int j = 0; j < postfix.length(); j++) {
                                    addTemplateArgs(commandList, postfix.getString(j));
                                }
                            }
                        }
                        // The song input comes after every template input, so its input index is
                        // one more than the count of image and bundled inputs.
                        if (app.hasCustomAudio) {
                            commandList.add("-i");
                            commandList.add(audioFile.getAbsolutePath());
                        }


                        //part a
                        JSONArray a = config.getJSONArray("a");
                        if (a.length() > 0) {
                            for (int i = 0; i < a.length(); i++) {
                                addTemplateArgs(commandList, replaceTokens(a.getString(i)));
                            }
                        }
                        //part b
                        JSONArray b = config.getJSONArray("b");
                        if (b.length() > 0) {
                            for (int i = 0; i < b.length(); i++) {
                                addTemplateArgs(commandList, replaceTokens(b.getString(i)));
                            }
                        }
                        //part c
                        JSONArray c = config.getJSONArray("c");
                        if (c.length() > 0) {
                            // Entries 3 and 4 of "c" form a pair: entry 4 is never added by
                            // itself, because i is bumped past it after index 3. With a custom
                            // song, each entry first has the text of entry 3 replaced by entry 4.
                            // For example, entry 3 "[a]" and entry 4 "[s]" turn "...[a]..." into
                            // "...[s]...".
                            for (int i = 0; i < c.length(); i++) {
                                if (app.hasCustomAudio) {
                                    String replace = c.getString(i).replace(c.getString(3), c.getString(4));
                                    addTemplateArgs(commandList, replaceTokens(replace));
                                    if (i == 3) i++;
                                } else {
                                    addTemplateArgs(commandList, replaceTokens(c.getString(i)));
                                    if (i == 3) i++;
                                }
                            }
                        }
                        //part d
                        JSONArray d = config.getJSONArray("d");
                        if (d.length() > 0) {
                            // The second "d" entry, after token replacement, must parse as an
                            // integer. For example "17" gives durationSeconds 17, which reaches
                            // FFmpeg below as 17000000.
                            for (int i = 0; i < d.length(); i++) {
                                addTemplateArgs(commandList, replaceTokens(d.getString(i)));
                                //update durationSeconds;
                                durationSeconds = Integer.valueOf(replaceTokens(d.getString(1)));
                            }
                        }
                        //add global_header tag
                        commandList.add("-flags");
                        // These flags are output options, so they go just before the output path,
                        // which FFmpeg takes as the last argument.
                        commandList.add("+global_header");
                        //add output path
                        commandList.add(outputPath);

                        String[] commands = commandList.toArray(new String[0]);
                        // Runs off the main thread; the listener is given this activity, so it can
                        // act on the screen when the run ends.
                        FFmpeg.executeAsync(
                                commands,
                                durationSeconds * 1000000,
                                new ExportResultListener(Activity_Export_Magic_Video.this)
                        );
                    }catch (Throwable e){
                        // Any failure while building the command lands here: a missing key, a null
                        // config after a failed load, a non-numeric duration or an index mismatch.
                        // The dialog and loading layout are then hidden.
                        downloadDialog.dismiss();
                        loadingLayout.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Export failed! Please try again.", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Please select all image first!", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Opens the song picker; its result comes back to onActivityResult with request code 101.
        findViewById(R.id.festival_export_video_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResultSafely(Activity_Export_Magic_Video.this, new Intent(Activity_Export_Magic_Video.this, Activity_Select_Song.class), 101);
            }
        });


        // Copies the bundled music into temp.mp3 in 1 KB chunks until read returns no more bytes,
        // and registers it as the app's audio item. Any error is swallowed, so that item may not
        // be set.
        try {

            StorageUtils.tempDir(this).mkdirs();
            audioFile = new File(StorageUtils.tempDir(this), "temp.mp3");
            if ( audioFile.exists()) {
                StorageUtils.deleteFile( audioFile);
            }
            InputStream ins = getResources().openRawResource(R.raw.video_background_music1);
            OutputStream fos = new FileOutputStream( audioFile);
            byte[] buffer = new byte[1024];
            for (int n = ins.read(buffer); n > 0; n = ins.read(buffer)) {
                fos.write(buffer, 0, n);
            }
            ins.close();
            fos.close();
            AudioItem item = new AudioItem();
            item.path =  audioFile.getAbsolutePath();
            app.setAudioItem(item);

        } catch (Exception e) {
        }
        // Not cancelable, so the user cannot dismiss the progress dialog while FFmpeg runs. The
        // text starts at "0%" and the Lottie animation is loaded but only played when an export
        // starts.
        downloadDialog = new Dialog(this, com.anchorfree.R.style.Theme_AppCompat_Dialog_Alert);
        downloadDialog.setContentView(R.layout.download_magic_dialog);
        downloadDialog.setCancelable(false);
        progressText = downloadDialog.findViewById(R.id.festival_export_2);
        progressText.setText("0%");
        animationView = downloadDialog.findViewById(R.id.festival_export_1);
        animationView.setAnimation(R.raw.lottie_animation);

        animationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        animationView.setVisibility(View.VISIBLE);
        // Started after all views exist, because onPostExecute looks up the slot list and writes
        // the hint text.
        new ConfigLoadTask().execute();
    }
    public Dialog downloadDialog;
    public TextView progressText;
    public LottieAnimationView animationView;
    /**
     * Loads the template off the main thread and then builds the slot list on the main thread. If
     * reading or parsing fails, config stays null and the default duration of 17 is kept.
     */
    @SuppressLint("StaticFieldLeak")
    public final class ConfigLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The template is a JSON file inside app.themePath; its sections "images",
                // "initial_inputs" and "a" to "d" drive the export command.
                String configString = AppListStore.readFile(app.themePath + "/system_log.json");
                config = new JSONObject(configString);
            }catch (Throwable e){}

            //get duration

            try {
                JSONArray d = config.getJSONArray("d");
                if (d.length() > 0) {
                    durationSeconds = Integer.valueOf(replaceTokens(d.getString(1)));
                }
            } catch (Exception e) {
            }
            // imagePaths gets one empty entry per slot; the other two lists are sized from it in
            // onPostExecute, so all three lists have the same length.
            for (int i = 0; i < app.imageCount; i++) {
                imagePaths.add("");
            }

            return null;
        }

        /**
         * Runs on the main thread, so it can create the adapter and set the hint, e.g. "This
         * requires 5 images" when app.imageCount is 5.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            for (int i = 0; i < imagePaths.size(); i++) {
                placeholderPaths.add("");
            }
            recyclerView = (RecyclerView)findViewById(R.id.festival_export_video_8);
            LinearLayoutManager mHorizontalLayoutManager = new LinearLayoutManager(Activity_Export_Magic_Video.this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(mHorizontalLayoutManager);
            imageAdapter = new PreviewAdapter(Activity_Export_Magic_Video.this, placeholderPaths);
            recyclerView.setAdapter(imageAdapter);
            hintText.setText(new StringBuilder("This requires ").append(placeholderPaths.size()).append(" images").toString());

            for (int i = 0; i < imagePaths.size(); i++) {
                selectedPaths.add("");
            }
        }
    }

    /**
     * Splits one template string into arguments. ", " becomes a space and "; " becomes ";" before
     * splitting on spaces, so "-loop 1, -t 3" gives four arguments, while "[0]x; [1]y" stays one
     * argument "[0]x;[1]y".
     */
    private static void addTemplateArgs(ArrayList<String> list, String template) {
        Collections.addAll(list, template.replace(", ", " ").replace("; ", ";").split(" "));
    }

    /**
     * Expands the template's brace tokens into FFmpeg option and filter names, e.g. "{system}"
     * becomes "-filter_complex" and "{syscon}" becomes "concat". Each token includes its closing
     * brace, so "{system}" does not match inside "{systembeta}".
     */
    public final String replaceTokens(String template) {
        String replacement;
        replacement = template.replace("{pythoncomplex}", "filter_complex");
        replacement = replacement.replace("{pythonmerge}", "alphamerge");
        replacement = replacement.replace("{pythono}", "overlay");
        replacement = replacement.replace("{pythonz}", "zoom");
        replacement = replacement.replace("{pythonf}", "fade");
        replacement = replacement.replace("{system}", "-filter_complex");
        replacement = replacement.replace("{systembeta}", "alphamerge");
        replacement = replacement.replace("{sarlog}", "setsar");
        replacement = replacement.replace("{alphaversion}", "zoompan");
        replacement = replacement.replace("{scancode}", "fade");
        replacement = replacement.replace("{syscon}", "concat");
        replacement = replacement.replace("{logdash}", "overlay");
        replacement = replacement.replace("{dashcode}", "-map");
        return replacement;
    }

    public JSONObject config;

    /**
     * Asks the media scanner to index one file. The scan is started only from the connected
     * callback, because the connection opened in the constructor is not ready before then, and it
     * is closed once the scan completes.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection scannerConnection;
        public String scanPath;

        @Override
        public void onMediaScannerConnected() {
            scannerConnection.scanFile(scanPath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scannerConnection.disconnect();
        }

        public MediaScanClient(Context context, File file) {
            scanPath = file.getAbsolutePath();
            scannerConnection = new MediaScannerConnection(context, this);
            scannerConnection.connect();
        }
    }

    /**
     * Absolute path of the export's mp4, named from the current time when the export starts.
     */
    public String outputPath;

    /**
     * Handles three results: 101 is a chosen song, 102 a picked image that goes on to the crop
     * screen, and 100 the cropped image stored in the selected slot. A canceled result does
     * nothing.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                //audio file selected; it replaces the template's music once it is written
                app.hasCustomAudio = false;
                //the temp audio file
                audioFile = new File(app.audioItem.path);
                // The song goes through FFmpeg into audio.mp3 in the audio folder; that file
                // replaces the temp copy as the export's audio input.
                audiotxt = new File(StorageUtils.getListDir(this), "audio.txt");
                audioFile = new File(StorageUtils.getAudioDir(this), "audio.mp3");


                // Both outputs are removed first, because the list file is opened in append mode
                // and must start empty.
                audioFile.delete();
                audiotxt.delete();


                // repeat the audio in the concat list until it covers the video duration
                for (int i = 0; ; i++) {
                    // A single quote in the path is written as '\'' so the entry stays valid
                    // inside the concat list's single-quoted file name.
                    String audioList = String.format("file '%s'", app.audioItem.path.replace("'", "'\\''"));
                    if (!StorageUtils.getListDir(this).exists()) {
                        StorageUtils.getListDir(this).mkdirs();
                    }
                    File file1 = new File(StorageUtils.getListDir(this), "audio.txt");
                    if (!file1.exists()) {
                        try {
                            file1.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file1, true));
                        bufferedWriter.append(audioList);
                        bufferedWriter.newLine();
                        bufferedWriter.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }

                    // After pass i the list holds i+1 entries, and audioItem.duration is compared
                    // as milliseconds. For example, with durationSeconds 17 and a 6000 ms song the
                    // check fails at i = 0, 1 and 2 and passes at i = 3 (18000 ≥ 17000), so four
                    // entries are written.
                    Log.e("audio 1", String.valueOf(i) + " is D  " + (durationSeconds * 1000.0F) + "___" + (app.audioItem.duration * i));
                    // A song of unknown (zero) length is listed once.
                    if (durationSeconds * 1000.0F <= app.audioItem.duration * i || app.audioItem.duration <= 0) {
                        // -safe 0 lets the list hold absolute paths, and -c copy joins the
                        // entries without re-encoding. FFmpeg runs off the main thread.
                        FFmpeg.executeAsync(new String[]{"-f", "concat", "-safe", "0", "-i", this.audiotxt.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", this.audioFile.getAbsolutePath()}, 0, new ExecuteCallback() {
                            @Override
                            public void onStart(Long executionId) {
                            }

                            @Override
                            public void onProgress(float progress) {
                            }

                            @Override
                            public void onFFmpegExecutionMessage(LogMessage logMessage) {
                            }

                            @Override
                            public void onSuccess(long executionId) {
                                app.hasCustomAudio = true;
                            }

                            @Override
                            public void onFailure(long executionId, String errorInformation) {
                                Log.e("audio 2", errorInformation);
                                Toast.makeText(getApplicationContext(), "Can not use the selected song!", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onCancel(long executionId) {
                            }
                        });
                        return;
                    }
                }
            } else {
                if (requestCode == 102) {
                    // The picked image goes to the crop screen with request code 100; its cache
                    // folder is created first if it is missing.
                    Uri imgUri = Uri.parse(data.getStringExtra("imgUrl"));
                    if(imgUri!=null){
                        String folderPath = getCacheDir().getAbsolutePath() + File.separator + "MyVideo_Data1";
                        File file = new File(folderPath);
                        if (!file.exists())
                            file.mkdirs();
                        Intent cropIntent = new Intent(this, ActCropPhoto.class);
                        cropIntent.putExtra("mUrl",imgUri);
                        Activity_Export_Magic_Video.startActivityForResultSafely(this,cropIntent,100);
                    }else
                        Toast.makeText(this,"can not retrieve selected image",Toast.LENGTH_LONG).show();

                }
                if(requestCode==100) {

                    // The cropped file is broadcast for media scanning, then replaces the entry at
                    // selectedPosition in both imagePaths and selectedPaths. The adapter is then
                    // pointed at selectedPaths and refreshed.
                    Uri imgUri1 = Uri.parse(data.getStringExtra("cropUrl"));
                    if(imgUri1!=null){
                        String imgPath = imgUri1.getPath();
                        File newfile = new File(imgPath);
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(newfile); //out is your output file
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);

                        imagePaths.remove(selectedPosition);
                        imagePaths.add(selectedPosition, imgPath);
                        selectedPaths.remove(selectedPosition);
                        selectedPaths.add(selectedPosition, imgPath);
                        imageAdapter.paths = selectedPaths;
                        imageAdapter.notifyDataSetChanged();

                    }
                }
            }
        }
    }

    /**
     * Logs the call and then starts the activity for a result; a null intent is ignored.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Static, so it is shared by every instance; the crop result is written into the slot at this
     * index.
     */
    public static int selectedPosition = 0;

    /** The selected slot's size, from the template's w and h; the crop screen reads it. */
    public static final ImageSize imageSize = new ImageSize();
    public String selectedImage;

    /**
     * Plain holder for a width and height in int fields.
     */
    public static final class ImageSize {
        public int width;
        public int height;
    }

}
