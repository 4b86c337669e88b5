/*
 * Drives the preview screen Activity_Create_Video_with_Frame under Robolectric. open fills the
 * application's selected photos with generated images and starts the activity. render waits for
 * the Service_Create_Photo start request that the screen posts, runs that service itself and waits
 * on the service's static isStopped and isFinished flags. play advances the main looper's clock so
 * that the preview ticks. All the tests share state through Video_Application.instance
 * (selectedPhotos, frameImages, selectedTheme, secondsPerPhoto, frameResId), so render must follow
 * any action that asks for frames before frameImages is checked.
 */
package com.elvatra.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.elvatra.video.Service.Service_Create_Photo;
import com.elvatra.video.Video_Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

import model.AudioItem;
import model.Photo;
import model.Theme;
import storage.StorageUtils;
import videoeditor.videomaker.slideshow.R;

@RunWith(RobolectricTestRunner.class)
public class CreateVideoWithFrameTest {
    /**
     * Holds the generated photos; each test gets a fresh folder.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    Video_Application app() {
        return Video_Application.instance;
    }

    Activity_Create_Video_with_Frame open(int photos) throws Exception {
        for (int i = 0; i < photos; i++) {
            // The colour argument grows with the index: 0x102030 for the first photo and 0x204060
            // for the second, which is the colour the drag test looks for in the first frame.
            File file = PhotoSelectionMoreTest.image(tmp.getRoot(), i + ".png", 0x102030 * (i + 1));
            app().selectedPhotos.add(new Photo(file.getAbsolutePath(), "Camera"));
        }
        // The photos are added before the activity starts, so the screen sees them when it is
        // created.
        return Robolectric.setupActivity(Activity_Create_Video_with_Frame.class);
    }

    /** Runs the frame service the screen asked for, as the system would, until it is done. */
    Intent render() throws Exception {
        // Polls up to 500 times at 10 ms (about 5 s). idle runs the posted main-thread work that
        // issues the request, and getNextStartedService consumes the intent, so each call handles
        // exactly one request.
        Intent intent = null;
        for (int i = 0; i < 500 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app()).getNextStartedService();
            Thread.sleep(10);
        }
        assertEquals(Service_Create_Photo.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records startService, so the service is built with the same intent and
        // given one start command (flags 0, startId 1).
        Robolectric.buildService(Service_Create_Photo.class, intent).create().startCommand(0, 1);
        // The service works off the test thread; this waits up to 3000 x 10 ms = 30 s for it to
        // stop, and isFinished then tells a completed run apart from a halted one.
        for (int i = 0; i < 3000 && !Service_Create_Photo.isStopped; i++) {
            Thread.sleep(10);
        }
        assertTrue(Service_Create_Photo.isFinished);
        return intent;
    }

    /**
     * Moves the looper clock in 100 ms steps, so play(300) runs three steps; the short sleeps let
     * background threads post their results before the final idle.
     */
    static void play(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls first and idles so the row is laid out; findViewHolderForAdapterPosition returns
     * null for rows that are not bound.
     */
    static RecyclerView.ViewHolder row(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        view.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return view.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void thePreviewPlaysTheRenderedFrames() throws Exception {
        Activity_Create_Video_with_Frame activity = open(4);
        Intent service = render();
        assertEquals(app().selectedTheme.toString(), service.getStringExtra("selected_theme"));
        // 30 frames for each step from one photo to the next, written as they are listed.
        assertEquals(90, app().frameImages.size());
        for (String frame : app().frameImages) {
            assertTrue(frame, new File(frame).isFile());
        }
        // Frames are named after the theme with a five-digit index, so the last of 90 ends in
        // -00089.jpg.
        assertEquals(new File(StorageUtils.getImageDir(activity), app().selectedTheme + "-00089.jpg").getAbsolutePath(), app().frameImages.get(89));

        play(300);
        Drawable first = activity.previewImage.getDrawable();
        assertNotNull(first);
        play(1600);
        // By now the preview has shown a different frame bitmap.
        assertNotSame(first, activity.previewImage.getDrawable());
        // The time text follows the ticks: 30 make one photo of 2 seconds.
        assertTrue(activity.currentPosition > 15);
        // With 15 ticks per second, position 19 gives 19 / 15 = 1.27, truncated to 1, which shows
        // "00:01".
        assertEquals(String.format("00:%02d", (int) (activity.currentPosition / 15f)), text(activity, R.id.festival_create_video_6));
        // The total is 90 ticks / 15 = 6 seconds, and the seek bar's maximum equals the frame
        // count.
        assertEquals("00:06", text(activity, R.id.festival_create_video_8));
        assertEquals(90, activity.seekBar.getMax());
    }

    /** The seek bar's ticks in one second of the main looper's time, 100 ms at a time; a redraw may hold one back. */
    static void ticksInASecond(Activity_Create_Video_with_Frame activity, int ticks) {
        int start = activity.seekBar.getProgress();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The change in progress across ten 100 ms idles must be within 1 of ticks.
        assertEquals(ticks, activity.seekBar.getProgress() - start, 1);
    }

    @Test
    public void playsTenTicksASecondFromOpeningAndAfterPauseAndPlay() throws Exception {
        // Animation frames wait for the clock, as on a device, instead of moving it.
        ShadowChoreographer.setPaused(true);
        Activity_Create_Video_with_Frame activity = open(3);
        render();
        ticksInASecond(activity, 10);
        // An even number of clicks on the play control leaves playback in its starting state, so
        // the rate is checked again after repeated pausing.
        for (int i = 0; i < 4; i++) {
            activity.findViewById(R.id.festival_create_video_4).performClick();
        }
        ticksInASecond(activity, 10);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDragInTheStripDrawsTheFramesAgainFromTheMovedPhoto() throws Exception {
        Activity_Create_Video_with_Frame activity = open(3);
        render();
        RecyclerView strip = activity.findViewById(R.id.festival_create_video_17);
        // Reports the first photo dragged onto the second; onSelectedChanged with
        // ACTION_STATE_IDLE ends the drag, and that is what makes the screen ask for new frames.
        activity.touchCallback.onMoved(strip, row(activity, R.id.festival_create_video_17, 0), 0,
                row(activity, R.id.festival_create_video_17, 1), 1, 0, 0);
        activity.touchCallback.onSelectedChanged(null, ItemTouchHelper.ACTION_STATE_IDLE);
        render();
        // Three photos give two steps of 30.
        assertEquals(60, app().frameImages.size());
        // The first frame now shows the second photo picked.
        int centre = BitmapFactory.decodeFile(app().frameImages.get(0)).getPixel(240, 360);
        assertEquals(0x20, Color.red(centre), 4);
        assertEquals(0x40, Color.green(centre), 4);
        assertEquals(0x60, Color.blue(centre), 4);
    }

    @Test
    public void themeFrameDurationAndAddedPhotosChangeThePreview() throws Exception {
        Activity_Create_Video_with_Frame activity = open(4);
        render();

        // Another theme renders the frames again, named after it.
        row(activity, R.id.festival_create_video_18, 1).itemView.findViewById(R.id.festival_album_3).performClick();
        Intent again = render();
        assertEquals(Theme.values()[1].toString(), again.getStringExtra("selected_theme"));
        assertEquals(Theme.values()[1], app().selectedTheme);
        assertEquals(90, app().frameImages.size());
        assertTrue(app().frameImages.get(0).contains(Theme.values()[1] + "-"));

        // A frame shows on the cover and is written for the export.
        row(activity, R.id.festival_create_video_19, 0).itemView.findViewById(R.id.festival_album_3).performClick();
        // Frame row 0 selects this drawable as the overlay.
        assertEquals(R.drawable.ind_vid_photo89, app().frameResId);
        assertNotNull(activity.coverImage.getDrawable());
        assertTrue(StorageUtils.getFrameFile(activity).isFile());

        // 3.0 seconds a photo: 3 steps last 9 seconds.
        row(activity, R.id.festival_preview_3, 4).itemView.performClick();
        assertEquals(3f, app().secondsPerPhoto, 0f);
        play(300);
        assertEquals("00:09", text(activity, R.id.festival_create_video_8));

        // Add photos: the picker opens for result 102; a photo more lengthens the bar.
        activity.findViewById(R.id.festival_create_video_11).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Photo_Selection_More.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.hasExtra("extra_from_preview"));
        // The picker is not run: the test appends a photo itself and returns RESULT_OK with no
        // data. Five photos give 4 x 30 = 120 ticks before any frames are rendered.
        app().selectedPhotos.add(app().selectedPhotos.get(0));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(120, activity.seekBar.getMax());
        render();
        assertEquals(120, app().frameImages.size());

        // Done waits while the service runs, then opens the export.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(activity, Service_Create_Photo.class);
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setServices(Collections.singletonList(running));
        shadowOf(activity).clickMenuItem(R.id.festival_photo_selected);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        wait.findViewById(R.id.festival_export_loading3).performClick();
        assertTrue(!wait.isShowing());
        // With no running service reported, Done opens the export screen.
        shadowOf(manager).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
        shadowOf(activity).clickMenuItem(R.id.festival_photo_selected);
        assertEquals(Activity_Export_Video.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backFromThePickerGoesOnRenderingTheFrames() throws Exception {
        // Opening the picker right after start means the first render request is still pending.
        Activity_Create_Video_with_Frame activity = open(3);
        activity.findViewById(R.id.festival_create_video_11).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // The render asked for at opening halts at once while the picker is open.
        shadowOf(Looper.getMainLooper()).idle();
        // Runs that first request, which stops without finishing; the loop waits up to 3 s for it
        // to halt.
        Robolectric.buildService(Service_Create_Photo.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        for (int i = 0; i < 300 && !Service_Create_Photo.isStopped; i++) {
            Thread.sleep(10);
        }
        // A cancelled pick must still start a fresh render, which yields 60 frames for three
        // photos.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        render();
        assertEquals(60, app().frameImages.size());
    }

    @Test
    public void theSongSavedForTheSlideshowIsWhatThePreviewPlays() throws Exception {
        Activity_Create_Video_with_Frame activity = open(2);
        new ads.InterstitialInitListener(activity).onSdkInitialized(null);
        // ShadowMediaPlayer needs media info for any source it is given; every source here reports
        // 2000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        activity.findViewById(R.id.festival_create_video_14).performClick();
        Intent song = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Select_Song.class.getName(), song.getComponent().getClassName());

        // The song picker is not run: the clip is set on the application and RESULT_OK is
        // returned, and the player must then use the clip's path.
        AudioItem clip = new AudioItem();
        clip.path = tmp.newFile("clip.mp3").getAbsolutePath();
        clip.duration = 2000;
        Video_Application.instance.setAudioItem(clip);
        shadowOf(activity).receiveResult(song, Activity.RESULT_OK, null);
        assertEquals(DataSource.toDataSource(activity, Uri.parse(clip.path)), shadowOf(activity.player).getDataSource());

        // Another theme keeps the picked song playing.
        render();
        row(activity, R.id.festival_create_video_18, 1).itemView.findViewById(R.id.festival_album_3).performClick();
        // Waits up to 5 s for the theme dialog to close before checking playback.
        for (int i = 0; i < 500 && activity.themeProgressDialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(!activity.playbackController.paused && activity.player.isPlaying());
    }
}
