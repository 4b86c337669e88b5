package com.elvatra.video.Activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.SelectedAdapter;
import app.gallery.UpdateListener;
import ads.InterstitialAds;
import helper.DialogCancelListener;
import helper.ThemeWriter;
import model.AudioItem;
import model.Photo;
import model.Theme;
import storage.StorageUtils;

import com.elvatra.video.Service.Service_Create_Photo;
import com.elvatra.video.Video_Application;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import videoeditor.videomaker.slideshow.R;

/**
 * The activity is its own click listener for the toolbar-area buttons and its own seek bar
 * listener, so onClick and the seek callbacks below receive those events.
 */
public class Activity_Create_Video_with_Frame extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Static, so it is shared by every instance; onCreate creates it, and onClick,
     * onOptionsItemSelected, advanceFrame and ExitConfirmListener call isShowing on it, which
     * needs onCreate to have run first.
     */
    public static ProgressDialog progressDialog;
    public ArrayList<Theme> themes;
    /**
     * Copy of photos taken just before photo selection opens, compared path by path with the new
     * selection when the 102 result arrives to decide whether the rendered frames still fit.
     */
    public ArrayList<Photo> selectedPhotos;
    /**
     * After onCreate and every 102 or 103 result this is the same list object as
     * app.selectedPhotos, so drags that swap entries in app.selectedPhotos reorder it too; its
     * size minus one, times 30, is the seek bar maximum.
     */
    public ArrayList<Photo> photos;
    public Video_Application app;
    public Dialog songDialog;
    public TextView emailText, cancelText;
    public LayoutInflater inflater;
    public RecyclerView photoRecycler;
    public RecyclerView themeRecycler;
    public RecyclerView gridRecycler;
    public RecyclerView durationRecycler;
    /**
     * Per-photo durations in seconds listed by DurationAdapter; each value is exact in binary
     * floating point, so the == test against secondsPerPhoto in onBindViewHolder can match a row.
     */
    public Float[] durationOptions = {1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f};
    public MediaPlayer player;
    /**
     * The no-argument Handler takes the looper of the constructing thread, which for an activity
     * is the main thread, so the ticks it runs may touch views.
     */
    public Handler handler;
    public ImageView previewImage;
    /**
     * Recreated from this activity whenever advanceFrame catches an exception.
     */
    public com.bumptech.glide.RequestManager glideManager;
    public SeekBar seekBar;
    public TextView timeText;
    public TextView durationText;
    public LinearLayout controlsLayout;
    public View shareView;
    public ImageView coverImage;
    /**
     * Frame index of the preview, 30 per photo, running from 0 up to the seek bar maximum;
     * advanceFrame and resetPlayback set it back to 0.
     */
    public int currentPosition = 0;
    /**
     * Set between onStartTrackingTouch and onStopTrackingTouch; while set, advanceFrame leaves the
     * thumb alone and onProgressChanged draws frames and moves the song.
     */
    public boolean isSeeking = false;
    public ProgressDialog themeProgressDialog;
    public SelectedAdapter photoAdapter;
    public ThemeAdapter themeAdapter;
    public BottomSheetBehavior<View> bottomSheet;
    /**
     * Index into themes that ThemeChangeTask makes the selected theme.
     */
    public int selectedThemeIndex;
    public app.gallery.ThemeAdapter frameAdapter;
    /**
     * Copied from the application in onCreate; it scales the tick delay (secondsPerPhoto * 50 ms)
     * and both time labels.
     */
    public float secondsPerPhoto = 2f;
    /**
     * Preview size in pixels, set in onCreate; BitmapTarget scales every frame to exactly these
     * dimensions.
     */
    public int previewWidth;
    public int previewHeight;

    public Activity_Create_Video_with_Frame() {
        this.selectedPhotos = new ArrayList<>();
        this.handler = new Handler();

    }

    /**
     * Logs the call and then starts the activity, ignoring a null intent; exceptions from
     * startActivity reach the caller, as in the email handler that catches
     * ActivityNotFoundException.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * Same as startActivitySafely but for a result; the request code later arrives in
     * onActivityResult.
     */
    public static void startActivityForResultSafely(ComponentActivity context, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Runs on every PlaybackController tick and from onProgressChanged while the user drags,
     * locked on the activity so these calls do not interleave. It draws at most one new frame per
     * call, and only while progress is below the count of rendered frames, so the preview stalls
     * rather than running ahead of the renderer.
     */
    public final synchronized void advanceFrame() {
        try {
            // Reaching the maximum ends the preview: the position returns to 0 and resetPlayback
            // pauses and reloads the song, so no further ticks are posted until something resumes
            // playback.
            if (this.currentPosition >= this.seekBar.getMax()) {
                this.currentPosition = 0;
                this.playbackController.resetPlayback();
                return;
            }
            // Once playback has moved past the first frame, a showing loading dialog is dismissed
            // and the song is started if it is not already playing.
            if (this.currentPosition > 0) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    if (player != null && !player.isPlaying()) {
                        player.start();
                    }
                }
            }
            // Secondary progress tracks the rendered count; with 45 frames rendered and progress
            // at 45, the next frame is not ready and the call returns without drawing.
            this.seekBar.setSecondaryProgress(this.app.frameImages.size());
            if (this.seekBar.getProgress() < this.seekBar.getSecondaryProgress()) {
                // Keeps the index inside the rendered list: position 50 with 45 frames becomes 5.
                this.currentPosition %= this.app.frameImages.size();
                // A signature from the current time plus no disk cache make Glide read the file
                // again on each load, so a file rewritten at the same path is not served from
                // cache; the bitmap lands in BitmapTarget when the load completes.
                com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = this.glideManager.asBitmap()
                        .load(this.app.frameImages.get(this.currentPosition))
                        .signature(new com.bumptech.glide.signature.ObjectKey(System.currentTimeMillis())).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
                requestBuilder.into(new BitmapTarget());
                this.currentPosition = this.currentPosition + 1;
                // While the finger is on the seek bar, the thumb stays where the user put it.
                if (!this.isSeeking) {
                    this.seekBar.setProgress(this.currentPosition);
                }
                // Elapsed seconds are frames / 30 * secondsPerPhoto: position 45 at 2 s per photo
                // gives 1.5 * 2 = 3, shown as 00:03.
                int currentTime = ((int) ((((float) this.currentPosition) / 30.0f) * this.secondsPerPhoto));
                this.timeText.setText(String.format("%02d:%02d", currentTime / 60, currentTime % 60));
                // Total length counts the gaps between photos: 5 photos at 2 s give (5 - 1) * 2 =
                // 8, shown as 00:08.
                int duration = (int) (((float) (this.photos.size() - 1)) * this.secondsPerPhoto);
                this.durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                return;
            }
            return;
        } catch (Exception e) {
            this.glideManager = com.bumptech.glide.Glide.with(this);
        }
    }

    /**
     * Replaces the player with one for app.audioItem's path, set to loop so the song repeats under
     * a longer preview; with no audio item the current player is kept. The new player is not
     * started here, since resumePlayback and advanceFrame start it.
     */
    public final void loadSong() throws IOException {
        AudioItem audioData = this.app.audioItem;
        if (audioData == null) {
            return;
        }
        // The old player is released before the new one is created so two players never hold audio
        // at once.
        if (this.player != null) {
            this.player.reset();
            this.player.release();
        }
        this.player = MediaPlayer.create(this, Uri.parse(audioData.path));
        this.player.setLooping(true);
    }

    /**
     * A song the user picked is already loaded, so playback resumes straight away; otherwise the
     * theme's own sound is copied to a file on a worker thread, which resumes playback on the main
     * thread when done.
     */
    public final void loadAudio() {
        if (this.app.songSelected) {
            this.playbackController.resumePlayback();
        } else {
            new AudioCopyThread().start();
        }
    }

    /**
     * Handles returns from the song picker (101), photo selection (102) and photo editor (103);
     * isEditing is cleared for every result, whatever its code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.app.isEditing = false;
        // Any result other than RESULT_OK hides the sheet, goes on with a render that the
        // picker halted, and skips the switch below.
        if (resultCode != RESULT_OK) {
            try {
                this.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            } catch (Exception e) {
            }
            // A render that was stopped before finishing starts again; frameImages is not cleared
            // here, so the frames made so far remain.
            if (Service_Create_Photo.isStopped && !Service_Create_Photo.isFinished) {
                Video_Application.stopCreating = false;
                Intent workIntent = new Intent(getApplicationContext(), Service_Create_Photo.class);
                workIntent.putExtra("selected_theme", this.app.getSelectedTheme());
                startService(workIntent);
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Song picked: the preview restarts at frame 0 and the new song is loaded and
                // played from its start.
                case 101:
                    this.app.songSelected = true;
                    this.currentPosition = 0;
                    try {
                        loadSong();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        this.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                        this.playbackController.resumePlayback();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case 102:
                    boolean changed = false;
                    // The frames stay valid only if the old snapshot is a path-by-path prefix of
                    // the new list: [a,b] to [a,b,c] keeps them, while [a,b] to [b,a] or [a,b,c]
                    // to [a,b] marks them changed and sets stopCreating.
                    if (this.selectedPhotos.size() <= this.app.selectedPhotos.size()) {
                        int index = 0;
                        while (true) {
                            if (index >= this.selectedPhotos.size()) {
                                break;
                            } else if (!this.selectedPhotos.get(index).path.equals(this.app.selectedPhotos.get(index).path)) {
                                changed = true;
                                Video_Application.stopCreating = true;
                                break;
                            } else {
                                index++;
                            }
                        }
                    } else {
                        Video_Application.stopCreating = true;
                        changed = true;
                    }

                    // Reordered or removed photos: the service is stopped, playback is reset, and
                    // one second later RestartServiceRunnable clears the frames and renders from
                    // scratch.
                    if (changed) {
                        stopService(new Intent(getApplicationContext(), Service_Create_Photo.class));
                        try {
                            this.playbackController.resetPlayback();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        this.seekBar.postDelayed(new RestartServiceRunnable(), 1000);
                        // The duration text is computed from the list held before the reassignment
                        int duration = (int) (((float) (this.photos.size() - 1)) * this.secondsPerPhoto);
                        photos = this.app.selectedPhotos;
                        // The maximum follows the new photo count, 30 frames per photo: 4 photos
                        // give 90.
                        this.seekBar.setMax((this.photos.size() - 1) * 30);
                        this.durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                        return;
                    } else {
                        // Photos were only appended: a stopped service restarts on a cleared frame
                        // list and the preview returns to frame 0, while a running service is left
                        // alone.
                        if (Service_Create_Photo.isStopped) {
                            Video_Application.stopCreating = false;
                            this.app.frameImages.clear();
                            this.app.minChangedIndex = Integer.MAX_VALUE;
                            Intent workIntent = new Intent(getApplicationContext(), Service_Create_Photo.class);
                            workIntent.putExtra("selected_theme", this.app.getSelectedTheme());
                            startService(workIntent);
                            this.currentPosition = 0;
                            this.seekBar.setProgress(0);
                        }
                        int duration = (int) (((float) (this.photos.size() - 1)) * this.secondsPerPhoto);
                        photos = this.app.selectedPhotos;
                        this.seekBar.setMax((this.photos.size() - 1) * 30);
                        this.durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                        return;
                    }
                // Back from the photo editor: playback is reset, and a fresh render starts unless
                // the service is found running.
                case 103:
                    try {
                        this.playbackController.resetPlayback();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    boolean running = false;
                    // When isStopped is set, the service counts as not running without a lookup;
                    // otherwise the running-services list is searched for the render service's
                    // class name.
                    if (!Service_Create_Photo.isStopped) {
                        // On newer platform releases this call returns only the caller's own
                        // services, which still includes the render service.
                        Iterator<ActivityManager.RunningServiceInfo> it = ((ActivityManager) this.app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
                        while (true) {
                            if (it.hasNext()) {
                                if (Service_Create_Photo.class.getName().equals(it.next().service.getClassName())) {
                                    running = true;
                                    break;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    if (!running) {
                        Video_Application.stopCreating = false;
                        this.app.frameImages.clear();
                        this.app.minChangedIndex = Integer.MAX_VALUE;
                        Intent workIntent2 = new Intent(getApplicationContext(), Service_Create_Photo.class);
                        workIntent2.putExtra("selected_theme", this.app.getSelectedTheme());
                        startService(workIntent2);
                    }
                    this.currentPosition = 0;
                    this.seekBar.setProgress(0);
                    photos = this.app.selectedPhotos;
                    int duration = (int) (((float) (this.photos.size() - 1)) * this.secondsPerPhoto);
                    // Unlike the 102 branches, photos is reassigned before the duration is
                    // computed, so the label reflects the edited list.
                    this.seekBar.setMax((this.app.selectedPhotos.size() - 1) * 30);
                    this.durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps out one layer at a time: an open sheet closes first, then hidden controls
        // reappear, and only after that does the exit dialog show.
        if (this.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            this.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (this.controlsLayout.getVisibility() != View.VISIBLE) {
            this.controlsLayout.setVisibility(View.VISIBLE);
            this.app.isEditing = false;
        } else {
            AlertDialog.Builder exitConfirmDialog;
            // The positive button is labelled NO and only closes the dialog; the negative YES
            // button runs ExitConfirmListener.
            exitConfirmDialog = new AlertDialog.Builder(this, R.style.Vid_Status_AppStyle10).setMessage("Are you sure want to back ?").setPositiveButton("NO", new DismissListener());
            exitConfirmDialog.setNegativeButton("YES", new ExitConfirmListener()).create().show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Add photos: rendering is told to stop, and the current list is copied into
            // selectedPhotos so the 102 result can be compared against it.
            case R.id.festival_create_video_11:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Video_Application.stopCreating = true;

                this.app.isEditing = true;
                // A copy is needed because photos is the application's own list, which the
                // selection screen can change.
                this.selectedPhotos.clear();
                this.selectedPhotos.addAll(this.photos);
                Intent additionIntent = new Intent(this, Activity_Photo_Selection_More.class);
                additionIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                additionIntent.putExtra("extra_from_preview", true);

                startActivityForResultSafely(this, additionIntent, 102);


                return;
            case R.id.festival_create_video_16:
                onBackPressed();
                return;
            // Edit photos: playback pauses while the editor is open, and the 103 result resets it.
            case R.id.festival_create_video_12:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                this.app.isEditing = true;
                this.playbackController.pausePlayback();
                startActivityForResultSafely(this, new Intent(this, Activity_Edit_Photo.class).putExtra("extra_from_preview", true), 103);
                return;
            // Opens the song picker, shows or loads an interstitial ad and expands the sheet; an
            // exception from the ad call is rethrown unchecked out of the click.
            case R.id.festival_create_video_14:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                startActivityForResultSafely(this, new Intent(this, Activity_Select_Song.class), 101);
                try {
                    InterstitialAds.showOrLoadAd();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            case R.id.festival_create_video_15:
                this.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                return;
            // Play/pause button: toggles on the controller's paused flag.
            case R.id.festival_create_video_4:
                if (this.playbackController.paused) {
                    this.playbackController.resumePlayback();
                    return;
                } else {
                    this.playbackController.pausePlayback();
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Rendering starts before the layout is set, on a cleared frame list, so frames begin
        // arriving while the views are built.
        this.app = Video_Application.instance;
        this.app.frameImages.clear();
        Video_Application.stopCreating = false;
        Intent workIntent = new Intent(getApplicationContext(), Service_Create_Photo.class);
        workIntent.putExtra("selected_theme", this.app.getSelectedTheme());
        startService(workIntent);
        super.onCreate(bundle);

        setContentView(R.layout.activity_create_video_frame);

        app.songSelected = false;
        // The screen stays on while the preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setSupportActionBar((Toolbar) findViewById(R.id.festival_toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(R.drawable.ind_vid_photo42);
            supportActionBar.setDisplayHomeAsUpEnabled(false);
        }

        // A fresh start uses the preview title, and a recreated activity restores the title saved
        // in onSaveInstanceState.
        if (bundle == null) {
            String label = this.getResources().getString(R.string.vid_status_preview_videos);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(label);
            }
        } else {
            String label = (String) bundle.getCharSequence("actionBarTitle");
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setTitle(label);
            }
        }
        this.previewImage = (ImageView) findViewById(R.id.festival_create_video_2);
        this.seekBar = (SeekBar) findViewById(R.id.festival_create_video_7);
        this.durationText = (TextView) findViewById(R.id.festival_create_video_8);
        this.timeText = (TextView) findViewById(R.id.festival_create_video_6);
        this.controlsLayout = (LinearLayout) findViewById(R.id.festival_create_video_10);
        this.shareView = findViewById(R.id.festival_share_5);
        this.coverImage = (ImageView) findViewById(R.id.festival_create_video_3);

        this.photoRecycler = (RecyclerView) findViewById(R.id.festival_create_video_17);
        this.themeRecycler = (RecyclerView) findViewById(R.id.festival_create_video_18);
        this.gridRecycler = (RecyclerView) findViewById(R.id.festival_create_video_19);
        this.durationRecycler = (RecyclerView) findViewById(R.id.festival_preview_3);

        // Unlike the null-checked uses above, this call assumes the support action bar exists.
        getSupportActionBar().setHomeButtonEnabled(true);
        this.secondsPerPhoto = this.app.secondsPerPhoto;
        this.inflater = LayoutInflater.from(this);
        glideManager = com.bumptech.glide.Glide.with(this);
        this.app = Video_Application.instance;
        this.photos = app.selectedPhotos;
        // A single photo gives a maximum of 0, so advanceFrame resets on its first tick.
        this.seekBar.setMax((photos.size() - 1) * 30);
        int duration = (int) (((float) (this.photos.size() - 1)) * this.secondsPerPhoto);
        this.durationText.setText(String.format("%02d:%02d", duration / 60, duration % 60));

        this.themeAdapter = new ThemeAdapter(this);
        LinearLayoutManager photoLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        this.themeRecycler.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        this.themeRecycler.setItemAnimator(new DefaultItemAnimator());
        this.themeRecycler.setAdapter(this.themeAdapter);

        this.photoAdapter = new SelectedAdapter(this);
        this.photoRecycler.setLayoutManager(photoLayoutManager);
        this.photoRecycler.setItemAnimator(new DefaultItemAnimator());
        this.photoRecycler.setAdapter(this.photoAdapter);

        // Attaches drag-to-reorder on the photo strip, handled by touchCallback.
        new ItemTouchHelper(this.touchCallback).attachToRecyclerView(this.photoRecycler);

        this.durationRecycler.setHasFixedSize(true);
        this.durationRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.durationRecycler.setAdapter(new DurationAdapter());

        this.frameAdapter = new app.gallery.ThemeAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        gridRecycler.setLayoutManager(gridLayoutManager);
        gridRecycler.setItemAnimator(new DefaultItemAnimator());
        gridRecycler.setAdapter(frameAdapter);


        // The first photo stands in for the preview until a rendered frame arrives; an empty
        // selection throws here.
        glideManager.load(this.app.selectedPhotos.get(0).path).into(this.previewImage);
        // These are the checks BottomSheetBehavior.from makes: the sheet view must be a child of a
        // CoordinatorLayout whose layout params carry a BottomSheetBehavior.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.festival_preview_2).getLayoutParams();
        if (!(layoutParams instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        this.bottomSheet = (BottomSheetBehavior<View>) behavior;
        FrameBottomSheetCallback sheetCallback = new FrameBottomSheetCallback(this);
        Log.w("BottomSheetBehavior",
                "BottomSheetBehavior now supports multiple callbacks. `setBottomSheetCallback()` removes all existing callbacks, including ones set internally by library authors, which may result in unintended behavior. This may change in the future. Please use `addBottomSheetCallback()` and `removeBottomSheetCallback()` instead to set your own callbacks.");
        // Replaces every registered callback with this one
        this.bottomSheet.setBottomSheetCallback(sheetCallback);
        // loadAudio may already resume playback; resuming again restarts the tick chain, and
        // removeCallbacks inside resumePlayback keeps it to a single chain.
        loadAudio();
        this.playbackController.resumePlayback();

        this.findViewById(R.id.festival_create_video_11).setOnClickListener(this);
        this.findViewById(R.id.festival_create_video_4).setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.findViewById(R.id.festival_create_video_14).setOnClickListener(this);
        this.findViewById(R.id.festival_create_video_15).setOnClickListener(this);
        this.findViewById(R.id.festival_create_video_16).setOnClickListener(this);
        this.findViewById(R.id.festival_create_video_12).setOnClickListener(this);

        // SeekMaxUpdater recomputes the seek bar maximum from the current photo count when the
        // adapter calls it.
        this.photoAdapter.selectionListener = new SeekMaxUpdater();
        // The dimension in pixels divided by density gives a dp-unit number, which is then taken
        // from the screen width in pixels: a 1080 px screen and a value of 180 give a 900 px wide
        // preview.
        int dpValue = (int) (this.getResources().getDimension(R.dimen._180sdp) / this.getResources().getDisplayMetrics().density);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        previewWidth = displayMetrics.widthPixels - dpValue;
        this.findViewById(R.id.festival_create_video_5).getLayoutParams().width = previewWidth;
        RelativeLayout previewFrame = findViewById(R.id.festival_create_video_1);
        // The height is 720/480 of the width: 900 px wide gives 1350 px tall.
        previewHeight = previewWidth * 720 / 480;
        previewFrame.getLayoutParams().height = previewHeight;
        previewFrame.getLayoutParams().width = previewWidth;

        // An exception while hiding the sheet or building the dialogs is swallowed, and the
        // remaining setup in this block is skipped.
        try {
            if (bottomSheet != null) {
                this.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            // Created but not shown here; callers check isShowing before dismissing it.
            progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            progressDialog.setMessage("Please wait...Theme changing");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);

            ImageButton songInfoButton = this.findViewById(R.id.festival_create_video_13);
            songInfoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a song information dialog whose two actions both close it.
                    songDialog = new Dialog(Activity_Create_Video_with_Frame.this, R.style.Vid_Status_AppTheme);
                    songDialog.setContentView(R.layout.dialog_song_information);
                    songDialog.setCancelable(true);

                    emailText = songDialog.findViewById(R.id.festival_info_25);
                    cancelText = songDialog.findViewById(R.id.festival_info_24);

                    emailText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // SENDTO with a mailto: URI narrows the chooser to email apps;
                                // setData clears the type set just before it.
                                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                emailIntent.setType("text/plain");
                                emailIntent.setData(Uri.parse("mailto:"));
                                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getString(R.string.vid_status_email)});
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Note : " + "\n");
                                Intent chooser = Intent.createChooser(emailIntent, "Send email");
                                startActivitySafely(Activity_Create_Video_with_Frame.this, chooser);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(Activity_Create_Video_with_Frame.this, "No email clients installed.", Toast.LENGTH_SHORT).show();
                            }
                            songDialog.cancel();
                        }
                    });

                    cancelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            songDialog.cancel();
                        }
                    });

                    songDialog.show();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the photo selection toolbar menu without its clear item.
        getMenuInflater().inflate(R.menu.photo_selection_top, menu);
        menu.removeItem(R.id.festival_clear_photo);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(name, context, attributeSet);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(parent, name, context, attributeSet);
    }

    /**
     * Export goes ahead only when the render service is not running and the loading dialog is not
     * showing; otherwise the user is told to wait.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.festival_photo_selected) {

            boolean running = false;
            // Same lookup by class name as the 103 branch of onActivityResult.
            Iterator<ActivityManager.RunningServiceInfo> it = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
            while (true) {
                if (it.hasNext()) {
                    if (Service_Create_Photo.class.getName().equals(it.next().service.getClassName())) {
                        running = true;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (running) {
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setContentView(R.layout.create_video_progress_in_uder_process);
                ((TextView) dialog.findViewById(R.id.festival_export_loading2)).setText("Please wait, Until Video Preview Loading Completely.");
                ((Button) dialog.findViewById(R.id.festival_export_loading3)).setOnClickListener(new DialogCancelListener(dialog));
                dialog.show();

            } else if (progressDialog.isShowing()) {
                Toast.makeText(getApplicationContext(), "Please wait while loading...", Toast.LENGTH_LONG).show();
            } else {

                // Playback is paused and this screen finishes on the way to export; an exception
                // along the way is swallowed.
                try {
                    if (this.playbackController != null) {
                        this.playbackController.pausePlayback();
                    }
                    if (this.player != null) {
                        this.player.pause();
                    }
                    startActivitySafely(this, new Intent(this, Activity_Export_Video.class));
                    finish();

                } catch (Exception e) {
                }
            }


        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroy() {
        // The pending tick is removed before the player is released, so no tick runs against the
        // activity after it is destroyed.
        this.handler.removeCallbacks(this.playbackController);
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // pausePlayback also pauses a playing song, and the tick chain stops after its pending
        // tick.
        this.playbackController.pausePlayback();
        if (this.player != null) {
            if (this.player.isPlaying()) {
                this.player.pause();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.currentPosition = progress;
        if (this.isSeeking) {
            // When the clamp changes the value, the seek bar reports it again, so this method also
            // runs with the clamped position.
            this.seekBar.setProgress(Math.min(this.currentPosition, this.seekBar.getSecondaryProgress()));
            advanceFrame();
            if (this.player != null) {
                try {
                    this.player.seekTo(((int) ((((float) this.currentPosition) / 30.0f) * this.secondsPerPhoto * 1000.0f)) % this.player.getDuration());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The title is saved under actionBarTitle for onCreate to restore, falling back to the app
        // name string without an action bar.
        String actionBarTitle;
        if (this.getSupportActionBar() != null) {
            actionBarTitle = (String) this.getSupportActionBar().getTitle();
        } else {
            actionBarTitle = this.getString(com.anchorfree.R.string.app_name);
        }
        bundle.putCharSequence("actionBarTitle", actionBarTitle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.isSeeking = false;
    }

    /**
     * Drag callback for the photo strip: each swap edits app.selectedPhotos in place, and
     * releasing the drag restarts a stopped render.
     */
    public ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A drag has ended: a stopped renderer draws the frames again from the first moved photo.
            if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && Service_Create_Photo.isStopped) {
                Video_Application.stopCreating = false;
                Intent workIntent = new Intent(getApplicationContext(), Service_Create_Photo.class);
                workIntent.putExtra("selected_theme", app.getSelectedTheme());
                startService(workIntent);
            }
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag-only gestures in the up, down, start and end directions. Swiping is not enabled.
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Every move is accepted; the list itself is changed in onMoved.
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            SelectedAdapter adapter = photoAdapter;
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Locking the adapter keeps the swap and its notification together against other code
            // that locks the same adapter.
            synchronized (adapter) {
                Collections.swap(adapter.app.selectedPhotos, fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
            }
            Video_Application app = Activity_Create_Video_with_Frame.this.app;
            // Keeps the lowest position touched by any drag; fromPos and toPos are the from and to
            // positions. A 3-to-2 move followed by a 4-to-1 move leaves 1.
            app.minChangedIndex = Math.min(app.minChangedIndex, Math.min(fromPos, toPos));
        }
    };
    /**
     * The single playback clock; onDestroy and ThemeChangeTask remove it from the handler, and its
     * paused flag decides whether each tick posts the next.
     */
    public PlaybackController playbackController = new PlaybackController();

    /**
     * Copies the selected theme's raw sound resource to temp.mp3 in the music directory off the
     * main thread, records it as the application's audio item, then resumes playback on the main
     * thread.
     */
    public final class AudioCopyThread extends Thread {
        public AudioCopyThread() {
        }

        @Override
        public void run() {
            Theme selectedTheme = Activity_Create_Video_with_Frame.this.app.selectedTheme;
            try {
                // Creates the music directory if needed and deletes any earlier temp.mp3 before
                // copying.
                StorageUtils.getMusicDir(Activity_Create_Video_with_Frame.this).mkdirs();
                File tempFile = new File(StorageUtils.getMusicDir(Activity_Create_Video_with_Frame.this), "temp.mp3");
                if (tempFile.exists()) {
                    StorageUtils.deleteFile(tempFile);
                }
                InputStream input = Activity_Create_Video_with_Frame.this.getResources().openRawResource(selectedTheme.getSoundResource());
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                // Copies in 1 KB chunks; a read of 0 or -1 ends the loop, and both streams are
                // closed before the file is used.
                byte[] bytes = new byte[1024];
                while (true) {
                    int read = input.read(bytes);
                    if (read > 0) {
                        fileOutputStream.write(bytes, 0, read);
                    } else {
                        input.close();
                        fileOutputStream.close();
                        // prepare() throws into the catch if the file cannot be played, so the
                        // audio item is set only for a file that prepared.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(tempFile.getAbsolutePath());
                        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
                        mediaPlayer.prepare();
                        final AudioItem audioData = new AudioItem();
                        audioData.path = tempFile.getAbsolutePath();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mediaPlayer) {
                                audioData.duration = mediaPlayer.getDuration();
                                mediaPlayer.pause();
                            }
                        });
                        // Stored before the probe player is released; PrepareRunnable's loadSong
                        // reads it back from the application.
                        Activity_Create_Video_with_Frame.this.app.setAudioItem(audioData);
                        mediaPlayer.release();

                        // Returning here means only one PrepareRunnable is posted on the success
                        // path.
                        Activity_Create_Video_with_Frame.this.runOnUiThread(new PrepareRunnable());


                        return;
                    }
                }
            } catch (Exception exception) {
            }
            // Playback still resumes after a failure; loadSong then keeps whatever audio item the
            // application already held, or does nothing if it held none.
            Activity_Create_Video_with_Frame.this.runOnUiThread(new PrepareRunnable());
        }

        /**
         * Runs on the main thread: rebuilds the player from the current audio item and restarts
         * the tick chain.
         */
        public final class PrepareRunnable implements Runnable {
            public PrepareRunnable() {
            }

            @Override
            public void run() {
                try {
                    Activity_Create_Video_with_Frame.this.loadSong();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Activity_Create_Video_with_Frame.this.playbackController.resumePlayback();
            }
        }
    }

    /**
     * Receives each frame loaded in advanceFrame and stretches it to exactly previewWidth by
     * previewHeight without filtering, whatever the frame's own aspect ratio.
     */
    public final class BitmapTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {
        public BitmapTarget() {
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            Bitmap adjustedBitmap;
            adjustedBitmap = Bitmap.createScaledBitmap(resource, previewWidth, previewHeight, false);
            previewImage.setImageBitmap(adjustedBitmap);
        }
    }

    /**
     * Glide's clearDiskCache must run off the main thread, and the check here throws on the main
     * thread before clearing.
     */
    public final class ClearGlideCacheThread extends Thread {
        public ClearGlideCacheThread() {
        }

        @Override
        public void run() {
            com.bumptech.glide.Glide glide = com.bumptech.glide.Glide.get(Activity_Create_Video_with_Frame.this);
            if (!com.bumptech.glide.util.Util.isOnBackgroundThread()) {
                throw new IllegalArgumentException("You must call this method on a background thread");
            }
            glide.clearDiskCache();
        }
    }

    /**
     * Does nothing itself; the AlertDialog closes on the button press.
     */
    public final class DismissListener implements DialogInterface.OnClickListener {
        public DismissListener() {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
        }
    }

    /**
     * Lists the seven durations as checkable rows, with the row equal to secondsPerPhoto checked;
     * clicks go to FrameFilterClickListener with the row's value.
     */
    public final class DurationAdapter extends RecyclerView.Adapter {
        public Activity_Create_Video_with_Frame activity = Activity_Create_Video_with_Frame.this;

        public DurationAdapter() {
        }

        @Override
        public int getItemCount() {
            return durationOptions.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            DurationViewHolder itemHolder = (DurationViewHolder) viewHolder;
            float duration = durationOptions[position];
            // Uses the default locale, so 2.5 can show as "2,5 Second" where the decimal mark is a
            // comma.
            itemHolder.checkedText.setText(String.format("%.1f Second", duration));
            itemHolder.checkedText.setChecked(duration == secondsPerPhoto);
            itemHolder.checkedText.setOnClickListener(new FrameFilterClickListener(this, duration));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new DurationViewHolder(inflater.inflate(R.layout.video_duration_list, viewGroup, false));
        }
    }

    public final class DurationViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView checkedText;

        @SuppressLint({"ResourceType"})
        public DurationViewHolder(View view) {
            super(view);
            // The row layout must contain a CheckedTextView with the platform id text1.
            checkedText = (CheckedTextView) view.findViewById(android.R.id.text1);
        }
    }

    /**
     * Leaves the preview: sets exitRequested, calls resetSelection, stops rendering, cancels
     * notification 1001 and the loading dialog, then opens photo selection in preview mode and
     * finishes.
     */
    public final class ExitConfirmListener implements DialogInterface.OnClickListener {
        public ExitConfirmListener() {
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
            Video_Application.exitRequested = true;
            Activity_Photo_Selection_More.resetSelection();
            Video_Application.stopCreating = true;
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Video_Application.stopCreating = true;

            app.isEditing = true;
            selectedPhotos.clear();
            selectedPhotos.addAll(photos);
            Intent additionIntent = new Intent(Activity_Create_Video_with_Frame.this, Activity_Photo_Selection_More.class);
            additionIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            additionIntent.putExtra("extra_from_preview", true);
            // Because finish() follows at once, this activity is gone when the selection screen
            // returns, so the 102 branch here is not reached from this path.
            startActivityForResultSafely(Activity_Create_Video_with_Frame.this, additionIntent, 102);
            finish();
            try {
                InterstitialAds.showOrLoadAd();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The playback clock: each run draws a frame and, unless paused, posts itself again.
     */
    public final class PlaybackController implements Runnable {
        public boolean paused;

        public PlaybackController() {
            this.paused = false;
        }

        /**
         * Sets paused so the chain ends after its pending tick, which still runs and draws one
         * more frame; pauses the song and fades the share view in over 500 ms, holding its final
         * alpha.
         */
        public final void pausePlayback() {
            this.paused = true;
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(500);
            fadeInAnimation.setFillAfter(true);
            Activity_Create_Video_with_Frame.this.shareView.startAnimation(fadeInAnimation);
            fadeInAnimation.setAnimationListener(new FadeInListener());
        }

        /**
         * Pauses, returns to frame 0 and replaces the player through loadSong so the song also
         * restarts; setProgress(0) passes through onProgressChanged, which sets currentPosition to
         * 0 as well.
         */
        public final void resetPlayback() throws IOException {
            pausePlayback();
            currentPosition = 0;

            MediaPlayer mediaPlayer = player;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }

            loadSong();

            seekBar.setProgress(currentPosition);
        }

        /**
         * The delay is secondsPerPhoto * 50 ms, rounded: 2 s gives 100 ms and 2.5 s gives 125 ms.
         */
        @Override
        public void run() {
            Activity_Create_Video_with_Frame.this.advanceFrame();
            if (!this.paused) {
                handler.postDelayed(playbackController, (long) Math.round(secondsPerPhoto * 50.0f));
            }
        }

        /**
         * A pending tick is removed before the new one is posted, so only one chain runs. A chain
         * ends when paused is set before it runs or the callback is removed from the handler.
         */
        public final void resumePlayback() {
            paused = false;
            if (player != null && !player.isPlaying()) {
                player.start();
            }
            Activity_Create_Video_with_Frame.this.handler.removeCallbacks(Activity_Create_Video_with_Frame.this.playbackController);
            Activity_Create_Video_with_Frame.this.handler.postDelayed(Activity_Create_Video_with_Frame.this.playbackController, (long) Math.round(Activity_Create_Video_with_Frame.this.secondsPerPhoto * 50.0f));
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(500);
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setAnimationListener(new FadeOutListener());
            shareView.startAnimation(fadeOutAnimation);
            // Hidden controls mean an editing state was open: the controls come back, isEditing is
            // cleared, and a stopped render restarts.
            if (controlsLayout.getVisibility() != View.VISIBLE) {
                controlsLayout.setVisibility(View.VISIBLE);
                app.isEditing = false;
                if (Service_Create_Photo.isStopped) {
                    Intent workIntent = new Intent(Activity_Create_Video_with_Frame.this.getApplicationContext(), Service_Create_Photo.class);
                    workIntent.putExtra("selected_theme", app.getSelectedTheme());
                    startService(workIntent);
                }
            }
            // Resuming closes an expanded sheet.
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }

        /**
         * Makes the share view visible as it fades in; nothing runs at the end, so it stays shown.
         */
        public final class FadeInListener implements Animation.AnimationListener {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            public FadeInListener() {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                shareView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        }

        /**
         * Keeps the share view visible during the fade and sets it invisible at the end, so the
         * invisible view no longer takes touches.
         */
        public final class FadeOutListener implements Animation.AnimationListener {
            public FadeOutListener() {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                Activity_Create_Video_with_Frame.this.shareView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Activity_Create_Video_with_Frame.this.shareView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        }
    }

    /**
     * Posted one second after the 102 branch stops the service: clears the frames, resets
     * minChangedIndex to Integer.MAX_VALUE, the starting value that drag tracking takes its
     * minimum against, and starts rendering again.
     */
    public final class RestartServiceRunnable implements Runnable {
        public RestartServiceRunnable() {
        }

        @Override
        public void run() {
            Video_Application.stopCreating = false;
            app.frameImages.clear();
            app.minChangedIndex = Integer.MAX_VALUE;
            Intent workIntent = new Intent(getApplicationContext(), Service_Create_Photo.class);
            workIntent.putExtra("selected_theme", app.getSelectedTheme());
            startService(workIntent);
        }
    }

    /**
     * Recomputes the seek bar maximum from the current photo count, 30 frames per photo.
     */
    public final class SeekMaxUpdater implements UpdateListener<Object> {
        public SeekMaxUpdater() {
        }

        @Override
        public void update() {
            seekBar.setMax((photos.size() - 1) * 30);
        }
    }

    /**
     * Building it fills the activity's themes list with every Theme value, so themes exists once
     * this adapter does; each row shows a thumbnail and name, and its click area gets a
     * ThumbnailClickListener with the row position.
     */
    public final class ThemeAdapter extends RecyclerView.Adapter {
        public LayoutInflater inflater;
        public Activity_Create_Video_with_Frame activity;

        public ThemeAdapter(Activity_Create_Video_with_Frame activity) {
            this.activity = activity;
            Activity_Create_Video_with_Frame.this.themes = new ArrayList<>(Arrays.asList(Theme.values()));
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public int getItemCount() {
            return Activity_Create_Video_with_Frame.this.themes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint({"RecyclerView"}) int position) {
            ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
            Theme theme = Activity_Create_Video_with_Frame.this.themes.get(position);
            com.bumptech.glide.Glide.with(Activity_Create_Video_with_Frame.this.getApplicationContext()).load(theme.getThumbnail()).into(holder.thumbnail);
            holder.titleText.setText(theme.name);
            // Each row is bound unchecked.
            holder.checkBox.setChecked(false);
            holder.clickArea.setOnClickListener(new ThumbnailClickListener(this, position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ThemeViewHolder(this.inflater.inflate(R.layout.video_animation_theme_list, viewGroup, false));
        }

        public final class ThemeViewHolder extends RecyclerView.ViewHolder {
            public CheckBox checkBox;
            public ImageView thumbnail;
            public TextView titleText;
            public View clickArea;
            public View itemRoot;

            public ThemeViewHolder(View itemView) {
                super(itemView);
                checkBox = itemView.findViewById(R.id.festival_album_21);
                thumbnail = itemView.findViewById(R.id.festival_album_2);
                titleText = itemView.findViewById(R.id.festival_theme_1);
                clickArea = itemView.findViewById(R.id.festival_album_3);
                itemRoot = itemView;
            }
        }
    }

    /**
     * Applies the theme at selectedThemeIndex behind a progress dialog: switches and saves the
     * theme, clears frames, caches and image files, reloads audio, restarts rendering, then
     * dismisses the dialog.
     */
    public final class ThemeChangeTask extends AsyncTask<Void, Void, Void> {

        @Override
        @SuppressLint({"ShowToast"})
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (themeProgressDialog != null) {
                themeProgressDialog.dismiss();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            themeProgressDialog = new ProgressDialog(Activity_Create_Video_with_Frame.this, ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
            themeProgressDialog.setMessage("Please wait...Theme changing");
            themeProgressDialog.setCanceledOnTouchOutside(false);
            themeProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String oldTheme = app.selectedTheme.toString();
            new ThemeWriter(Activity_Create_Video_with_Frame.this, oldTheme).start();
            Activity_Create_Video_with_Frame.this.app.frameImages.clear();
            // themes comes from the ThemeAdapter constructor, so that adapter must exist before
            // this task runs.
            Activity_Create_Video_with_Frame.this.app.selectedTheme = Activity_Create_Video_with_Frame.this.themes.get(selectedThemeIndex);
            Video_Application app = Activity_Create_Video_with_Frame.this.app;
            String newTheme = app.selectedTheme.toString();
            // apply() writes the theme name to the theme preferences in the background without
            // blocking this thread.
            SharedPreferences.Editor editor = app.getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
            editor.putString("current_theme", newTheme);
            editor.apply();
            try {
                Video_Application.stopCreating = false;
                app.frameImages.clear();
                // The pending tick is removed here, on the worker thread, and the reset is handed
                // to the main thread.
                handler.removeCallbacks(playbackController);
                // The reset touches the views, which only the main thread may do.
                runOnUiThread(() -> {
                    try {
                        playbackController.resetPlayback();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
                new ClearGlideCacheThread().start();
                // If listFiles returns null, as it does for a missing directory, the loop throws
                // into the catch, which skips loadAudio; rendering below still starts.
                File[] contentFiles = StorageUtils.getImageDir(Activity_Create_Video_with_Frame.this).listFiles();
                for (File file : contentFiles) {
                    StorageUtils.deleteFile(file);
                }
                com.bumptech.glide.Glide.with(getApplicationContext());
                com.bumptech.glide.Glide.with(getApplicationContext());
                // A picked song resumes playback at once, which touches the views too; it runs after
                // the reset.
                runOnUiThread(() -> loadAudio());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Started through the application context from the worker thread, after the try block,
            // so it runs whether or not the steps above succeeded.
            Intent workIntent = new Intent(app, Service_Create_Photo.class);
            workIntent.putExtra("selected_theme", app.getSelectedTheme());
            app.startService(workIntent);

            return null;
        }
    }
}
