/*
 * Lets the user pick an MP3 track from the device's media library, shows it as a waveform with
 * start and end markers, and plays or trims the marked range. In onCreate the views are wired up,
 * LoadSongsTask is started and a 100 ms UpdateRunnable loop begins that copies marker times into
 * the two text fields. LoadSongsTask queries MediaStore in the background. On the UI thread it
 * then fills the list and calls openSoundFile for the first song, which shows a progress dialog
 * and starts the loader threads. Selection bounds, scroll position and marker placement are all
 * kept in waveform pixels and are converted to milliseconds, frames or byte offsets only for
 * playback and saving. updateDisplay is the single place that pushes this shared state to the
 * waveform and the markers.
 */
package com.elvatra.video.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvatra.video.Video_Application;
import com.elvatra.video.Views.MarkerView;
import com.elvatra.video.Views.WaveformView;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import model.AudioItem;
import songselect.AlertOkListener;
import songselect.ClipSaveThread;
import songselect.ProgressCancelListener;
import songselect.SoundLoadCallback;
import songselect.SoundLoadThread;
import songselect.SoundLoaderThread;
import soundfile.SoundFile;
import storage.StorageUtils;
import utils.TrackInfo;

import videoeditor.videomaker.slideshow.R;

// This class is displayed when user selects the music
public class Activity_Select_Song extends AppCompatActivity implements
        MarkerView.MarkerListener,
        WaveformView.WaveformListener {

    /**
     * Position of the song chosen before any click: LoadSongsTask takes songs.get(DEFAULT_INDEX)
     * and SongAdapter starts with that same row checked, so the two must agree.
     */
    public static final int DEFAULT_INDEX = 0;
    public boolean loading = false;
    public RecyclerView songList;
    public TextView startText;
    public TextView endText;
    public ImageButton playButton;
    public boolean touchDragging;
    public float zoomScale;
    /**
     * Fling velocity consumed by updateDisplay: each call scrolls by flingSpeed / 30 pixels and
     * moves the speed 80 closer to zero.
     */
    public int flingSpeed;
    /**
     * Left edge of the visible waveform in pixels, written to waveform.offset on every
     * updateDisplay call.
     */
    public int scrollOffset;
    /**
     * Scroll position that scrollOffset eases toward. setScrollTarget clamps it to the range 0
     * through maxPosition minus half of visibleWidth.
     */
    public int scrollTarget;
    public float density;
    public int markerMargin;
    /**
     * Pixel offsets (46 and 48 dp times density) that updateDisplay uses to place each marker
     * image relative to its selection position.
     */
    public int startMarkerWidth;
    public int endMarkerWidth;
    public int topMargin;
    /**
     * Selection bounds in waveform pixels, not time; formatTime, pixelsToSeconds and
     * pixelsToMillisecs convert them when needed.
     */
    public int startPosition;
    public int endPosition;
    public int startX;
    public int endX;
    /**
     * Range being played, in milliseconds from the start of the whole track, set by
     * playFromPosition.
     */
    public int playStart;
    public int playEnd;
    /**
     * Reset to false in openSoundFile before the loaders start; playFromPosition tries a
     * byte-range data source only while it is true.
     */
    public boolean subsetPlayable;
    /**
     * Milliseconds added to mediaPlayer.getCurrentPosition() to get track time: equal to playStart
     * when the player holds a byte range starting there, and 0 when it holds the whole file.
     */
    public int seekOffset;
    public boolean playing;

    /**
     * Largest waveform pixel position; the upper bound for clampToMax and for both scroll clamps
     * in updateDisplay and setScrollTarget.
     */
    public int maxPosition;
    public ProgressDialog progressDialog;
    public SoundFile soundFile;
    public WaveformView waveform;
    public MarkerView startMarker;
    public MarkerView endMarker;
    public SongAdapter songAdapter;
    public AudioItem selectedSong;
    public ArrayList<AudioItem> songs;
    public int initialOffset;
    /**
     * Positions last written into the text fields by UpdateRunnable. onCreate sets them to -1 so
     * that the first run always writes both.
     */
    public int lastStartShown;
    public int lastEndShown;
    /**
     * Track whether each marker is shown, so that updateDisplay changes alpha only when the state
     * flips.
     */
    public boolean startMarkerVisible;
    public boolean endMarkerVisible;
    public String artist;
    /**
     * Holds the leading dot, for example ".mp3", and becomes the suffix of the temporary clip file
     * in saveSelection.
     */
    public String extension;
    public boolean fileOpened;

    public long lastProgressTime;
    public long touchStartTime;

    /**
     * Static helper that takes the activity as an argument. It requires audioPath to contain a
     * '.', because the extension is cut from the last dot to the end. For "/music/a.mp3" that
     * gives ".mp3".
     */
    public static void openSoundFile(Activity_Select_Song activitySelectSong) {
        activitySelectSong.audioFile = new File(activitySelectSong.audioPath);
        activitySelectSong.extension = activitySelectSong.audioPath.substring(activitySelectSong.audioPath.lastIndexOf('.'), activitySelectSong.audioPath.length());
        TrackInfo trackinfo = new TrackInfo(activitySelectSong, activitySelectSong.audioPath);
        String trackTitle = trackinfo.title;
        activitySelectSong.artist = trackinfo.artist;
        String windowTitle = trackTitle;
        // The window title becomes "Title - Artist" only when the artist is non-null and
        // non-empty; otherwise it is the title alone.
        if (activitySelectSong.artist != null && activitySelectSong.artist.length() > 0) {
            windowTitle = new StringBuilder(String.valueOf(trackTitle)).append(" - ").append(activitySelectSong.artist).toString();
        }

        activitySelectSong.setTitle(windowTitle);
        activitySelectSong.lastProgressTime = System.currentTimeMillis();
        activitySelectSong.fileOpened = true;

        // This dialog is cancelable, and cancelling goes to ProgressCancelListener. The saving
        // dialog in saveSelection cannot be cancelled.
        activitySelectSong.progressDialog = new ProgressDialog(activitySelectSong, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        activitySelectSong.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activitySelectSong.progressDialog.setTitle(R.string.vid_status_progress_dialog_loading);
        activitySelectSong.progressDialog.setCancelable(true);
        activitySelectSong.progressDialog.setOnCancelListener(new ProgressCancelListener(activitySelectSong));
        activitySelectSong.progressDialog.show();
        SoundLoadCallback callback = new SoundLoadCallback(activitySelectSong);
        // Cleared before the threads start, so that playback falls back to the existing data
        // source until subsetPlayable is set true again.
        activitySelectSong.subsetPlayable = false;
        // Both threads start and the method returns at once, with the progress dialog still
        // showing. The callback object is handed only to SoundLoadThread.
        new SoundLoaderThread(activitySelectSong).start();
        new SoundLoadThread(activitySelectSong, callback).start();
    }

    /**
     * "record" is the sentinel meaning no song path yet; onPostExecute opens a file only when
     * audioPath no longer equals it.
     */
    public String audioPath = "record";
    public boolean ignoreScroll;

    public Handler handler;

    public File audioFile;

    public MediaPlayer mediaPlayer;

    public ForwardClickListener forwardClickListener = new ForwardClickListener();
    public PlayClickListener playClickListener = new PlayClickListener();
    public RewindClickListener rewindClickListener = new RewindClickListener();

    public UpdateRunnable updateRunnable = new UpdateRunnable();

    /**
     * Shared by both time fields. Only the focused field is parsed, so the setText calls that
     * UpdateRunnable makes on unfocused fields do not feed back into the positions. Text that does
     * not parse, such as "" or "-", is ignored and leaves the position unchanged.
     */
    public TextWatcher timeTextWatcher = new TextWatcher() {
        public final void afterTextChanged(Editable editable) {
            if (startText.hasFocus()) {
                try {
                    // Typed seconds become a pixel position. For example, "2.5" is mapped through
                    // waveform.secondsToPixels and the display is redrawn at once.
                    startPosition = waveform.secondsToPixels(Double.parseDouble(startText.getText().toString()));
                    updateDisplay();
                } catch (NumberFormatException numberformatexception) {
                }
            }
            if (endText.hasFocus()) {
                try {
                    endPosition = waveform.secondsToPixels(Double.parseDouble(endText.getText().toString()));
                    updateDisplay();
                } catch (NumberFormatException numberformatexception) {
                }
            }
        }

        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public final void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * The play button shows a pause icon while playing and a play icon otherwise, and its
     * accessibility text is updated to match.
     */
    public final void updatePlayButton() {
        if (playing) {
            playButton.setImageResource(android.R.drawable.ic_media_pause);
            playButton.setContentDescription(getResources().getText(R.string.vid_status_stop));
            return;
        } else {
            playButton.setImageResource(android.R.drawable.ic_media_play);
            playButton.setContentDescription(getResources().getText(R.string.vid_status_play));
            return;
        }
    }

    /**
     * Formats a pixel position as seconds with two decimals, rounded to the nearest hundredth. For
     * example, 1.05 s gives "1.05", and 3.996 s rounds the hundredths to 100, which carries into
     * the whole seconds and gives "4.00". Returns "" until the waveform is initialized.
     */
    public final String formatTime(int pixels) {
        if (waveform != null && waveform.initialized) {
            double seconds = waveform.pixelsToSeconds(pixels);
            int wholeSeconds = (int) seconds;
            int hundredths = (int) (100D * (seconds - (double) wholeSeconds) + 0.5D);
            if (hundredths >= 100) {
                wholeSeconds++;
                hundredths -= 100;
                if (hundredths < 10) {
                    hundredths *= 10;
                }
            }
            if (hundredths < 10) {
                return (new StringBuilder(String.valueOf(wholeSeconds))).append(".0").append(hundredths).toString();
            } else {
                return (new StringBuilder(String.valueOf(wholeSeconds))).append(".").append(hundredths).toString();
            }
        } else {
            return "";
        }
    }

    /**
     * The player is paused rather than stopped, so it stays prepared for the next
     * playFromPosition. Passing -1 as the waveform's playback position ends the playback cursor,
     * and the button is reset. Synchronized on the activity together with playFromPosition and
     * updateDisplay.
     */
    public final synchronized void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        waveform.setPlayback(-1);
        playing = false;
        updatePlayButton();
    }

    /**
     * Limits a pixel position to the range 0 through maxPosition. For example, with maxPosition
     * 800, -5 gives 0 and 900 gives 800.
     */
    public final int clampToMax(int position) {
        if (position < 0) return 0;
        if (position > maxPosition) return maxPosition;
        return position;
    }

    /**
     * Centres the view on the given marker. Any other marker than startMarker is treated as the
     * end marker. The delayed redraw 100 ms later lets scrollOffset start moving toward the new
     * target.
     */
    public final void scrollToMarker(MarkerView marker) {
        ignoreScroll = false;
        if (marker == startMarker) {
            setScrollTarget(startPosition - (visibleWidth / 2));
        } else {
            setScrollTarget(endPosition - (visibleWidth / 2));
        }
        handler.postDelayed(new Runnable() {
            public final void run() {
                updateDisplay();
            }

        }, 100L);
    }

    /**
     * Acts as a toggle: while playing it only stops. Otherwise it plays from a pixel position, and
     * -1 or a missing player does nothing.
     */
    public final synchronized void playFromPosition(int position) {
        if (playing)
            stopPlayback();
        else if (mediaPlayer != null && position != -1) {
            try {
                // Where playback ends depends on where it starts. Before the selection it stops at
                // startPosition, after the selection it runs to maxPosition, and inside the
                // selection it stops at endPosition.
                playStart = waveform.pixelsToMillisecs(position);
                if (position < startPosition) {
                    playEnd = waveform.pixelsToMillisecs(startPosition);
                } else if (position > endPosition) {
                    playEnd = waveform.pixelsToMillisecs(maxPosition);
                } else {
                    playEnd = waveform.pixelsToMillisecs(endPosition);
                }
                seekOffset = 0;
                // Converts milliseconds to seconds, then to frames, then to byte offsets in the
                // sound file. A negative offset rules out the byte-range path below.
                int startFrame = waveform.secondsToFrames(playStart * 0.001);
                int endFrame = waveform.secondsToFrames(playEnd * 0.001);
                int startByte = soundFile.frameToOffset(startFrame);
                int endByte = soundFile.frameToOffset(endFrame);
                // With a byte range, player position 0 is playStart, so seekOffset takes that
                // value. If setting that up throws, the whole file is loaded with seekOffset 0
                // instead. When subsetPlayable is false the player keeps its current source.
                if (subsetPlayable && startByte >= 0 && endByte >= 0) {
                    try {
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        FileInputStream stream = new FileInputStream(audioFile.getAbsolutePath());
                        // MediaPlayer lets the caller close the descriptor as soon as
                        // setDataSource returns, which is why the stream is closed before prepare.
                        mediaPlayer.setDataSource(stream.getFD(), startByte, endByte - startByte);
                        stream.close();
                        mediaPlayer.prepare();
                        seekOffset = playStart;
                    } catch (Exception subsetException) {
                        System.out.println("Exception trying to play file subset");
                        mediaPlayer.reset();
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(audioFile.getAbsolutePath());
                        mediaPlayer.prepare();
                        seekOffset = 0;
                    }
                }
                // At the natural end of the source, playback is stopped through the same path as a
                // user stop.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public final synchronized void onCompletion(MediaPlayer mediaplayer) {
                        Activity_Select_Song.this.stopPlayback();
                    }
                });
                playing = true;
                // Only a whole-file source needs seeking; a byte-range source already begins at
                // playStart.
                if (seekOffset == 0) {
                    mediaPlayer.seekTo(playStart);
                }
                mediaPlayer.start();
                updateDisplay();
                updatePlayButton();
            } catch (Exception exception) {
                // Any failure while playing shows a failure dialog, which also sets
                // RESULT_CANCELED.
                showError(exception, R.string.vid_status_play_error);
                return;
            }
        }
    }

    /**
     * Writes the clip to a fixed file, "temp" plus the extension, in the song directory, and
     * deletes any earlier copy first. The duration is rounded to whole seconds. For example, a
     * selection from 2.4 s to 10.0 s gives 7.6 + 0.5, which is cast to 8. The frame range and
     * duration go to ClipSaveThread, and the method returns while the thread runs behind a spinner
     * that cannot be cancelled.
     */
    public final void saveSelection() {
        if (playing) {
            stopPlayback();
        }
        String ext = extension;
        StorageUtils.getSongDir(Activity_Select_Song.this).mkdirs();
        File file = new File(StorageUtils.getSongDir(Activity_Select_Song.this), new StringBuilder("temp").append(ext).toString());
        if (file.exists()) {
            StorageUtils.deleteFile(file);
        }
        String outPath = file.getAbsolutePath();
        if (outPath == null) {
            showError(new Exception(), R.string.vid_status_no_unique_filename);
            return;
        } else {
            double startSecs = waveform.pixelsToSeconds(startPosition);
            double endSecs = waveform.pixelsToSeconds(endPosition);
            int startFrame = waveform.secondsToFrames(startSecs);
            int endFrame = waveform.secondsToFrames(endSecs);
            int duration = (int) ((endSecs - startSecs) + 0.5D);
            progressDialog = new ProgressDialog(Activity_Select_Song.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle(R.string.vid_status_progress_dialog_saving);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            (new ClipSaveThread(Activity_Select_Song.this, outPath, startFrame, endFrame, duration)).start();
            return;
        }
    }

    // Call On Start Point
    public final void centerOnStart() {
        // The start position is placed at the centre of the visible width, and one redraw step is
        // taken at once.
        setScrollTarget(startPosition - (visibleWidth / 2));
        updateDisplay();
    }

    // Call On End Point
    public final void centerOnEnd() {
        setScrollTarget(endPosition - (visibleWidth / 2));
        updateDisplay();
    }


    // When Scrolling Wave Form Call
    public final void setScrollTarget(int value) {
        // Ignored while the user is dragging. The target is clamped so that the centre of the view
        // stays inside the waveform. For example, with maxPosition 1000, visibleWidth 400 and a
        // value of 900, the result is 800. The check for below zero runs last, so a waveform
        // shorter than half the view ends at 0.
        if (!touchDragging) {
            scrollTarget = value;
            if (scrollTarget + (visibleWidth / 2) > maxPosition) {
                scrollTarget = maxPosition - (visibleWidth / 2);
            }
            if (scrollTarget < 0)
                scrollTarget = 0;
        }
    }

    /**
     * The message comes only from messageId. The dialog cannot be dismissed without pressing OK,
     * which is handled by AlertOkListener.
     */
    public final void showError(Exception exception, int messageId) {
        CharSequence message = getResources().getText(messageId);
        CharSequence failureTitle = getResources().getText(R.string.vid_status_alert_title_failure);
        setResult(RESULT_CANCELED, new Intent());
        new AlertDialog.Builder(Activity_Select_Song.this, R.style.Vid_Status_AppStyle10)
                .setTitle(failureTitle)
                .setMessage(message)
                .setPositiveButton(R.string.vid_status_alert_ok_button, new AlertOkListener(this))
                .setCancelable(false)
                .show();
    }

    // Moves playback, scroll offset and markers to their current positions
    public final synchronized void updateDisplay() {
        // Track time is the player position plus seekOffset. For example, a range starting at
        // 12000 ms with the player at 3000 gives 15000. The view follows the playback cursor, and
        // playback stops once playEnd is reached, even if the source runs on.
        if (playing) {
            int now = mediaPlayer.getCurrentPosition() + seekOffset;
            int frames = waveform.millisecsToPixels(now);
            waveform.setPlayback(frames);
            setScrollTarget(frames - visibleWidth / 2);
            if (now >= playEnd) {
                stopPlayback();
            }
        }

        if (!touchDragging) {
            // A fling decays linearly. From a speed of 500 the view moves 16 pixels and the speed
            // drops to 420, then 14 pixels and 340, and so on until the speed is within 80 of
            // zero, when it is set to 0. Hitting either end stops the fling at once.
            if (flingSpeed != 0) {
                int offsetDelta = flingSpeed / 30;
                if (flingSpeed > 80) {
                    flingSpeed -= 80;
                } else if (flingSpeed < -80) {
                    flingSpeed += 80;
                } else {
                    flingSpeed = 0;
                }
                scrollOffset += offsetDelta;
                if (scrollOffset + visibleWidth / 2 > maxPosition) {
                    scrollOffset = maxPosition - visibleWidth / 2;
                    flingSpeed = 0;
                }
                if (scrollOffset < 0) {
                    scrollOffset = 0;
                    flingSpeed = 0;
                }
                // The target follows the fling, so that the easing branch does not pull the view
                // back once the fling ends.
                scrollTarget = scrollOffset;
            } else {
                // Eases toward the target by a tenth of the remaining distance, at least one pixel
                // per call. For example, 250 gives 25, 7 gives 1, and -25 gives -2, because
                // integer division truncates toward zero.
                int offsetDelta = scrollTarget - scrollOffset;
                if (offsetDelta > 10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta > 0) {
                    offsetDelta = 1;
                } else if (offsetDelta < -10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta < 0) {
                    offsetDelta = -1;
                } else {
                    offsetDelta = 0;
                }
                scrollOffset += offsetDelta;
            }
        }

        // The waveform gets the selection and offset in pixels and is redrawn. Marker
        // accessibility text carries the formatted time.
        waveform.selectionStart = startPosition;
        waveform.selectionEnd = endPosition;
        waveform.offset = scrollOffset;
        waveform.invalidate();

        startMarker.setContentDescription(getResources().getText(R.string.vid_status_start_marker) + " " + formatTime(startPosition));
        endMarker.setContentDescription(getResources().getText(R.string.vid_status_end_marker) + " " + formatTime(endPosition));

        // The start marker sits startMarkerWidth to the left of its position. Once it is fully
        // past the left edge it is hidden and pinned at x = 0.
        int startMarkerX = startPosition - scrollOffset - startMarkerWidth;
        if (startMarkerX + startMarker.getWidth() < 0) {
            if (startMarkerVisible) {
                startMarker.setAlpha(0);
                startMarkerVisible = false;
            }
            startMarkerX = 0;
        } else if (!startMarkerVisible) {
            // Making the marker visible again is posted with zero delay, so it happens on a later
            // pass of the main loop, not during this layout update.
            handler.postDelayed(new Runnable() {
                public final void run() {
                    startMarkerVisible = true;
                    startMarker.setAlpha(255);
                }
            }, 0L);
        }

        // The end marker's right side is placed endMarkerWidth past endPosition, and it is hidden
        // by the same rule as the start marker.
        int endMarkerX = endPosition - scrollOffset - endMarker.getWidth() + endMarkerWidth;
        if (endMarkerX + endMarker.getWidth() < 0) {
            if (endMarkerVisible) {
                endMarker.setAlpha(0);
                endMarkerVisible = false;
            }
            endMarkerX = 0;
        } else if (!endMarkerVisible) {
            handler.postDelayed(new Runnable() {
                public final void run() {
                    endMarkerVisible = true;
                    endMarker.setAlpha(255);
                }
            }, 0L);
        }

        // The start marker hangs topMargin from the top, and the end marker sits markerMargin
        // above the bottom of the waveform.
        startMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                startMarkerX,
                topMargin));
        endMarker.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                endMarkerX,
                waveform.getMeasuredHeight() - endMarker.getHeight() - markerMargin));
    }

    /**
     * Leaving with Back reports RESULT_CANCELED to the caller.
     */
    public final void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mediaPlayer = null;
        playing = false;
        soundFile = null;
        ignoreScroll = false;

        handler = new Handler();
        setContentView(R.layout.activity_select_song);

        Toolbar toolbar = findViewById(R.id.festival_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            ActionBar ab = getSupportActionBar();
            ab.setHomeAsUpIndicator(R.drawable.ind_vid_photo42);
            ab.setDisplayHomeAsUpEnabled(false);
        }

        // On recreation, the action bar title is restored from the "actionBarTitle" key written in
        // onSaveInstanceState.
        if (bundle == null) {
            String title = getResources().getString(R.string.vid_status_select_music);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        } else {
            String title = (String) bundle.getCharSequence("actionBarTitle");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }

        songList = findViewById(R.id.festival_music_8);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        density = metrics.density;

        // Marker sizes and margins are given in dp and scaled to pixels by the screen density.
        startMarkerWidth = (int) (46 * density);
        endMarkerWidth = (int) (48 * density);
        markerMargin = topMargin = (int) (10 * density);

        startText = findViewById(R.id.festival_music_11);
        startText.addTextChangedListener(timeTextWatcher);
        endText = findViewById(R.id.festival_music_15);
        endText.addTextChangedListener(timeTextWatcher);

        playButton = findViewById(R.id.festival_music_13);
        playButton.setOnClickListener(playClickListener);

        ImageButton rewindButton = findViewById(R.id.festival_music_12);
        rewindButton.setOnClickListener(rewindClickListener);

        ImageButton forwardButton = findViewById(R.id.festival_music_14);
        forwardButton.setOnClickListener(forwardClickListener);

        updatePlayButton();

        waveform = findViewById(R.id.festival_music_5);
        waveform.setListener(this);

        maxPosition = 0;
        lastStartShown = -1;
        lastEndShown = -1;

        if (soundFile != null) {
            waveform.setSoundFile(soundFile);
            waveform.cachedHeights = null;
            waveform.density = density;
            waveform.textPaint.setTextSize((int) (12 * density));
            waveform.invalidate();
            maxPosition = waveform.maxPos();
        }

        startMarker = findViewById(R.id.festival_music_6);
        startMarker.setListener(this);
        startMarker.setAlpha(255);
        startMarker.setFocusable(true);
        startMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        endMarker = findViewById(R.id.festival_music_7);
        endMarker.setListener(this);
        endMarker.setAlpha(255);
        endMarker.setFocusable(true);
        endMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;
        // Places the markers once before any song is loaded.
        updateDisplay();

        new LoadSongsTask().execute();

        getSupportActionBar().setHomeButtonEnabled(true);
        // Starts the text-field refresh loop; onDestroy removes the same runnable to end it.
        handler.postDelayed(updateRunnable, 100L);
    }

    /**
     * The clear item is removed from the shared menu, leaving the selection item that
     * onOptionsItemSelected handles.
     */
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_selection_top, menu);
        menu.removeItem(R.id.festival_clear_photo);
        return super.onCreateOptionsMenu(menu);
    }

    public final View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * The player is stopped and released, and the field is set to null. The update loop is removed
     * so it does not keep running after the activity is gone.
     */
    public final void onDestroy() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        handler.removeCallbacks(updateRunnable);
        super.onDestroy();
    }

    /**
     * The space key behaves like the play button, toggling playback from startPosition.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SPACE:
                playFromPosition(startPosition);
                return true;

        }
        return super.onKeyDown(keyCode, keyevent);
    }

    public final boolean onOptionsItemSelected(MenuItem menuitem) {
        int itemId = menuitem.getItemId();

        // saveSelection returns as soon as the save thread starts, so the selected song is stored
        // in the application while the clip is still being written.
        if (itemId == R.id.festival_photo_selected) {
            saveSelection();
            Video_Application.instance.setAudioItem(selectedSong);
        }

        return super.onOptionsItemSelected(menuitem);

    }

    /**
     * The current action bar title is stored so that onCreate can restore it. Without an action
     * bar, the app name string is stored instead.
     */
    public final void onSaveInstanceState(Bundle bundle) {
        CharSequence title = getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(com.anchorfree.R.string.app_name);
        bundle.putCharSequence("actionBarTitle", title);
        {
            super.onSaveInstanceState(bundle);
        }
    }

    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Always plays from the start marker, or stops if already playing.
     */
    public final class PlayClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            playFromPosition(startPosition);
        }
    }

    public final class RewindClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            if (playing) {
                // Jumps back 5 seconds, but never before playStart, which a byte-range source counts
                // as 0. When not playing, this focuses the start marker and centres it instead.
                int target = mediaPlayer.getCurrentPosition() - 5000;
                int earliest = playStart - seekOffset;
                if (target < earliest)
                    target = earliest;
                mediaPlayer.seekTo(target);
            } else {
                startMarker.requestFocus();
                scrollToMarker(startMarker);
                return;
            }
        }
    }

    /**
     * Skips forward 5 seconds, capped at playEnd. When not playing, it focuses the end marker and
     * centres the view on it.
     */
    public final class ForwardClickListener implements View.OnClickListener {
        public final void onClick(View view) {
            if (playing) {
                int target = 5000 + mediaPlayer.getCurrentPosition();
                int latest = playEnd;
                if (target > latest) {
                    target = latest;
                }
                mediaPlayer.seekTo(target);
                return;
            } else {
                endMarker.requestFocus();
                scrollToMarker(endMarker);
                return;
            }
        }
    }

    /**
     * Reposts itself every 100 ms. A field that has focus is skipped, so the user's typing is not
     * overwritten. A field is written only when its position has changed since the last write.
     */
    public final class UpdateRunnable implements Runnable {
        public final void run() {
            if (startPosition != lastStartShown && !startText.hasFocus()) {
                startText.setText(formatTime(startPosition));
                lastStartShown = startPosition;
            }
            if (endPosition != lastEndShown && !endText.hasFocus()) {
                endText.setText(formatTime(endPosition));
                lastEndShown = endPosition;
            }
            handler.postDelayed(updateRunnable, 100L);
        }
    }

    /**
     * Width in pixels of the visible waveform; half of it is subtracted wherever a position is
     * centred.
     */
    public int visibleWidth;

    public final class SongViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;

        public SongViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.festival_music_list);
        }
    }

    /**
     * Checked state is kept per row position in a SparseBooleanArray. The adapter starts with
     * DEFAULT_INDEX checked, and each row is drawn from that array.
     */
    public final class SongAdapter extends RecyclerView.Adapter {

        public ArrayList<AudioItem> songs;
        public Activity_Select_Song activity = Activity_Select_Song.this;
        public SparseBooleanArray selectedItems = new SparseBooleanArray();
        public int lastClicked = 0;

        public SongAdapter(ArrayList<AudioItem> arraylist) {
            songs = arraylist;
            selectedItems.put(DEFAULT_INDEX, true);
        }

        /**
         * Each bind attaches a new click listener tied to this row position, so a recycled view
         * always reports its current position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, @SuppressLint("RecyclerView") final int pos) {
            final SongViewHolder holder = (SongViewHolder) viewholder;
            holder.checkBox.setText(songs.get(pos).displayName);
            holder.checkBox.setChecked(selectedItems.get(pos, false));
            holder.checkBox.setOnClickListener(new SongItemClickListener(this, pos));           // Item click listener
        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
            return new SongViewHolder(LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.song_selection_list, viewgroup, false));
        }
    }

    /**
     * onPreExecute shows a dialog, doInBackground queries the media library, and onPostExecute
     * fills the list and opens the first song. That order is why songs and audioPath are ready by
     * the time onPostExecute reads them.
     */
    public final class LoadSongsTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... params) {
            // Sets the activity's songs, selectedSong and audioPath from the background thread.
            // They are read only in onPostExecute, which runs after this returns.
            songs = getsongs_MP3();
            if (songs != null && songs.size() > 0) {
                selectedSong = songs.get(DEFAULT_INDEX);
                audioPath = selectedSong.path;
            }
            return null;
        }

        @SuppressLint("ShowToast")
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (songs != null && songs.size() > 0) {
                songAdapter = new SongAdapter(songs);
                RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                songList.setLayoutManager(layoutmanager);
                songList.setItemAnimator(new DefaultItemAnimator());
                songList.setAdapter(songAdapter);
                // In this branch audioPath has just been set to the first song's path, so its file
                // is opened and loaded into the waveform.
                if (!audioPath.equals("record")) {
                    openSoundFile(Activity_Select_Song.this);
                }
            } else {
                // An empty result shows a toast and closes the activity.
                Toast.makeText(Activity_Select_Song.this, "No Music Found!", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(Activity_Select_Song.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Loading music...");
            progressDialog.show();
        }

        /**
         * Queries music entries sorted by title and keeps only paths ending in ".mp3". The check
         * is case-sensitive, so "Song.MP3" is skipped. A null cursor gives an empty list, which
         * makes onPostExecute finish the activity.
         */
        private ArrayList<AudioItem> getsongs_MP3() {
            ArrayList<AudioItem> arraylist = new ArrayList<>();
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            "_id", "title", "_data", "_display_name", "duration"
                    },
                    "is_music != 0", null, "title ASC");
            if (cursor == null) return arraylist;
            int colidx_id = cursor.getColumnIndex("_id");
            int colidx_title = cursor.getColumnIndex("title");
            int colidx_display_name = cursor.getColumnIndex("_display_name");
            int colidx_data = cursor.getColumnIndex("_data");
            int colidx_duration = cursor.getColumnIndex("duration");


            while (cursor.moveToNext()) {
                String path = cursor.getString(colidx_data);
                boolean mp3_filter = false;
                if (!TextUtils.isEmpty(path)) {
                    mp3_filter = path.endsWith(".mp3");
                }
                if (mp3_filter) {
                    AudioItem audio = new AudioItem();
                    cursor.getLong(colidx_id);
                    cursor.getString(colidx_title);
                    audio.path = path;
                    audio.duration = cursor.getLong(colidx_duration);
                    audio.displayName = cursor.getString(colidx_display_name);
                    arraylist.add(audio);
                }
            }
            cursor.close();
            return arraylist;
        }

    }
}
