/*
 * Plays back a finished video and shares it to other apps. onCreate takes the file path from the
 * launching intent, wires the video view, seek bar and buttons, and registers this activity as
 * their listener. Playback events from MyVideoView start or stop the ProgressUpdater loop, which
 * posts itself on the handler every 100 ms to move the seek bar and time labels. The completed
 * flag, set on completion and cleared on play, is what ends that loop. Sharing turns the file into
 * a content URI through getVideoUri and sends it with ACTION_SEND, aimed at one package or offered
 * through a chooser.
 */
package com.elvatra.video.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import ads.InterstitialAds;
import ads.NativeAds;
import com.elvatra.video.Video_Application;
import com.elvatra.video.Views.MyVideoView;

import java.io.File;

import util.NavigationHelper;
import storage.StorageUtils;
import videoeditor.videomaker.slideshow.R;

public class Activity_Share_Video extends AppCompatActivity implements MyVideoView.OnPlayPauseListener,View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public Toolbar toolbar;
    public boolean completed;
    public int currentPosition;
    public ImageView playIcon;
    public MyVideoView videoView;
    public SeekBar seekBar;
    public TextView currentTimeView;
    public TextView durationView;
    public String videoPath;
    public File videoFile;

    public Handler handler = new Handler();
    public ProgressUpdater progressUpdater = new ProgressUpdater();
    public Long elapsedTime = 0L;



    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path. If no row exists
     * but the file is on disk, its FileProvider URI is returned. If there is no row and no
     * file, this returns null. The cursor is closed on every path.
     */
    public static Uri getVideoUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DATA + "=? ",
                new String[] { filePath }, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {

            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/video/media");
            uri = Uri.withAppendedPath(baseUri, "" + id);

        } else {

            if (file.exists()) {
                // The media library takes no file path from apps (Android 10 on), so a file it has
                // not listed yet goes out through the app's FileProvider.
                uri = FileProvider.getUriForFile(context,
                        context.getString(R.string.vid_status_file_provider_authority), file);

            }

        }

        if (cursor != null) {
            cursor.close();
        }

        return uri;

    }


    /**
     * Sends the video as an ACTION_SEND stream to the app with the given package name, or shows a
     * toast naming appName when that package is not installed.
     */
    @SuppressLint("ShowToast")
    public final void shareToApp(String packageName, String appName) {
        Uri videoUri = getVideoUri(Activity_Share_Video.this,videoFile);

        // Create the intent object
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM,
                videoUri);

        shareIntent.setType("video/mp4");
        // Check if the app is installed
        boolean isInstalled = false;
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // reaching the next line means the app is present.
        try {
            PackageManager pm = getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        if (isInstalled) {
            // Setting the package limits the chooser to activities of that one app.
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent,"Share Video"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    /**
     * Sets up the seek bar and labels once the media is ready. The seek bar's max is the duration
     * in milliseconds, so every progress value in this class is a millisecond position.
     */
    public final class PreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public final void onPrepared(MediaPlayer mp) {
            mp.seekTo(100);
            seekBar.setMax(mp.getDuration());
            currentTimeView.setText(StorageUtils.formatTime(mp.getCurrentPosition()));
            durationView.setText(StorageUtils.formatTime(mp.getDuration()));
        }
    }

    /**
     * Setting completed stops ProgressUpdater from posting itself again. Both labels then show the
     * full duration, so a 65 000 ms clip reads the same on each side.
     */
    public final class CompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public final void onCompletion(MediaPlayer mp) {
            completed = true;
            handler.removeCallbacks(progressUpdater);
            currentTimeView.setText(StorageUtils.formatTime(mp.getDuration()));
            durationView.setText(StorageUtils.formatTime(mp.getDuration()));
        }
    }

    /**
     * Makes the play icon visible as the fade-in starts. The icon stays visible afterwards because
     * nothing hides it at the end.
     */
    public final class ShowAnimationListener implements Animation.AnimationListener {



        @Override
        public final void onAnimationStart(Animation animation) {
            playIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onAnimationEnd(Animation animation) {

        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }


    }

    /**
     * Keeps the icon visible while the fade-out runs, then hides it at the end. Without that step
     * the icon would snap back to full opacity once the animation finished.
     */
    public final class HideAnimationListener implements Animation.AnimationListener {


        @Override
        public final void onAnimationStart(Animation animation) {
            playIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            playIcon.setVisibility(View.INVISIBLE);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }


    }

    @Override
    public final void onPause() {

        super.onPause();
        // Pausing here keeps playback from running while the screen is not in the foreground.
        videoView.pause();

    }

    /**
     * Removes any pending runnable before posting, so only one update chain exists at a time.
     * Without the removal, each play event would add another chain and speed up the updates.
     */
    public final void startProgressUpdates() {
        try {
            handler.removeCallbacks(progressUpdater);
        }catch (Exception e){
            e.printStackTrace();
        }
        handler.postDelayed(progressUpdater, 100L);
    }

    /**
     * Called by MyVideoView when playback starts. It restarts the progress loop and fades the play
     * icon out.
     */
    @Override
    public final void onVideoPlay() {
        startProgressUpdates();
        Animation fadeOut = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOut.setAnimationListener(new HideAnimationListener());
        playIcon.startAnimation(fadeOut);
    }

    /**
     * Stops the progress loop and fades the play icon back in, so the paused position stays on the
     * seek bar.
     */
    @Override
    public final void onVideoPause() {
        handler.removeCallbacks(progressUpdater);
        Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeIn.setAnimationListener(new ShowAnimationListener());
        playIcon.startAnimation(fadeIn);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Halts updates while the user drags, so the loop cannot overwrite the thumb position.
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

        handler.removeCallbacks(progressUpdater);
        currentPosition = (int) ((double) seekBar.getProgress() / 100
                * (videoView.getDuration() / 1000)) * 1000;
        // Progress is already in milliseconds because max is the duration, so it is passed to
        // seekTo unchanged.
        videoView.seekTo(seekBar.getProgress());
        // Updates resume only if the video is still playing. A paused video keeps the dragged
        // position.
        if (videoView.isPlaying()) {
            startProgressUpdates();
        }

    }

    /**
     * Runs every 100 ms while completed is false. Each tick adds 100 to elapsedTime and copies the
     * current position to the labels and the seek bar. It stops reposting once completion has set
     * the flag.
     */
    public final class ProgressUpdater implements Runnable {


        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public final void run() {
            if (!completed) {
                currentPosition = videoView.getCurrentPosition();


                elapsedTime += 100L;

                currentTimeView.setText(StorageUtils.formatTime(videoView
                        .getCurrentPosition()));
                durationView.setText(StorageUtils.formatTime(videoView.getDuration()));
                seekBar.setProgress(currentPosition);

                handler.postDelayed(this, 100);

            }

        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Activity_Share_Video.this, Activity_Creation_Video.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_FROM_VIDEO", true);
        // CLEAR_TOP removes the activities stacked above an existing creation screen. The extra
        // tells that screen it was reached from here.
        NavigationHelper.navigateTo(toolbar, intent);
        try {
            InterstitialAds.showOrLoadAd();
        } catch (Exception e) {
            // Any failure while showing the ad is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public final void onDestroy()
    {

        // Exceptions are swallowed so that super.onDestroy always runs, even if the view is
        // already gone.
        try {
            videoView.stopPlayback();
            handler.removeCallbacks(progressUpdater);
        }catch (Exception e){}

            super.onDestroy();
    }





    /**
     * The video view, the play icon and festival_creation_video_11 all toggle playback. Starting
     * playback clears completed so the progress loop can run again after the end is reached. The
     * three named targets share through shareToApp, and festival_share_13 opens a chooser with no
     * package filter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.festival_creation_video_11:
            case R.id.festival_share_4:
            case R.id.festival_share_5: {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                    completed = false;


                }
            }
            break;
            case R.id.festival_share_11:
                shareToApp("com.facebook.katana", "Facebook");
                break;
            case R.id.festival_share_10:
                shareToApp("com.whatsapp", "Whatsapp");
                break;
            case R.id.festival_share_12:
                shareToApp("com.instagram.android", "Instagram");
                break;
            case R.id.festival_share_13:
            {
                Uri videoUri = getVideoUri(Activity_Share_Video.this,videoFile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM,
                        videoUri);
                startActivity(Intent.createChooser(shareIntent, "Share Video"));
            }

            break;

        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        try{
            FrameLayout nativeAdLayout = (FrameLayout) findViewById(com.applovin.sdk.R.id.ad_view_container);
            // When ads are off, the container's height is set to 0 so it takes no space.
            if (Video_Application.shouldShowAds(getApplicationContext()))
                NativeAds.loadNativeSmallAd(Activity_Share_Video.this,nativeAdLayout);
            else
                nativeAdLayout.getLayoutParams().height = 0;

        }catch (Exception e){
            e.printStackTrace();
        }
        toolbar =  (Toolbar) findViewById(R.id.festival_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator (R.drawable.ind_vid_photo42);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        // On a fresh start the title is fixed. After recreation it comes from the "actionBarTitle"
        // key written in onSaveInstanceState.
        if (savedInstanceState == null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Share Video");
            }
        } else {
            String actionBarTitle = (String) savedInstanceState.getCharSequence("actionBarTitle");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(actionBarTitle);
            }
        }

        videoView =  findViewById(R.id.festival_share_4);
        currentTimeView =  findViewById(R.id.festival_share_6);
        durationView =  findViewById(R.id.festival_share_8);
        playIcon = findViewById(R.id.festival_share_5);
        seekBar = findViewById(R.id.festival_share_66);
        // The caller must put the video file path in EXTRA_TEXT; a null path makes the File
        // constructor throw.
        videoPath = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        videoFile = new File(videoPath);
        videoView.setVideoPath(videoPath);
        getSupportActionBar().setHomeButtonEnabled(true);
        videoView.setOnPlayPauseListener(this);
        // Listeners are attached before any playback, so preparation and completion always reach
        // the seek bar and labels.
        videoView.setOnPreparedListener(new PreparedListener());
        findViewById(R.id.festival_creation_video_11).setOnClickListener(this);
        findViewById(R.id.festival_share_11).setOnClickListener(this);
        findViewById(R.id.festival_share_10).setOnClickListener(this);
        findViewById(R.id.festival_share_12).setOnClickListener(this);
        findViewById(R.id.festival_share_13).setOnClickListener(this);
        videoView.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        videoView.setOnCompletionListener(new CompletionListener());

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saves the current title under the key that onCreate reads back. It falls back to the app
        // name when there is no action bar.
        outState.putCharSequence("actionBarTitle",
                getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(com.anchorfree.R.string.app_name));

        super.onSaveInstanceState(outState);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home item is consumed and does nothing; any other item goes to the default handling.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            return true;
        }
    }
}
