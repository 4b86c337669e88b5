/*
 * End-to-end Robolectric tests of the theme grid, preview and export screens, with native
 * graphics. Themes come from a local file server whose base URL reaches the app through a system
 * property. Real ffmpeg and ffprobe processes create test photos and songs and inspect the
 * exported video. The helpers chain together: tapTheme gives the preview's intent, openPreview
 * waits until playback starts, openExport prepares an unzipped template and one album photo,
 * fillSlot walks through picking and cropping, and export returns ffprobe's report. The tests
 * share Video_Application.instance, whose fields they set directly, and the storage root held by
 * StorageUtils.
 */
package com.elvatra.magic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.ads.exitview.ScrollableGridView;
import com.elvatra.magic.crop.ActCropPhoto;
import com.elvatra.video.Activity.Activity_Share_Video;
import com.elvatra.video.Video_Application;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import ads.InterstitialInitListener;
import applist.AppListStore;
import media.VideoPlayer;
import model.AudioItem;
import server.FileServer;
import storage.StorageUtils;
import videoeditor.videomaker.slideshow.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MagicVideoTest {
    /**
     * A fresh folder for each test, removed afterwards, holds the template, the album photo and
     * the songs.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Base URL of the file server. URLs the app builds from the theme list start with it, as the
     * first test checks.
     */
    String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the server pick a free port, which ends up in the returned base URL.
        base = FileServer.start(0);
        System.setProperty("ads.base.url", base);
        // Every media source reports a 2000 ms duration and no preparation delay, so previews
        // start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The app keeps the storage root it found first; each test's device agrees with it.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(StorageUtils.rootPath));
    }

    @After
    public void unserve() {
        // Cleared so the property cannot leak into tests that run later in the same JVM.
        System.clearProperty("ads.base.url");
    }

    /**
     * Runs pending main-looper work, then checks the condition, repeating every 20 ms. It fails
     * with the given message after 120 seconds. The sleep gives background threads time to post
     * their results.
     */
    static void idleUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The dialog as drawn: its text stands out from the card behind it. */
    static void assertReadable(Dialog dialog, TextView text) {
        // Idling first lets the dialog finish showing and laying out; a zero-sized decor would
        // make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = dialog.getWindow().getDecorView();
        Bitmap drawn = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(drawn));
        Rect at = new Rect(0, 0, text.getWidth(), text.getHeight());
        ((ViewGroup) decor).offsetDescendantRectToMyCoords(text, at);
        // The pixel at the text's top-left corner is taken as the card colour, so that corner must
        // show background rather than a glyph.
        float card = Color.luminance(drawn.getPixel(at.left, at.top)), contrast = 0;
        for (int x = at.left; x < at.right; x++) {
            for (int y = at.top; y < at.bottom; y++) {
                contrast = Math.max(contrast, Math.abs(Color.luminance(drawn.getPixel(x, y)) - card));
            }
        }
        // Luminance runs from 0 to 1. White text on a black card gives 1, while grey 0.6 on grey
        // 0.3 gives 0.3 and fails.
        assertTrue(text.getText() + " can't be read", contrast > 0.5f);
    }

    static String run(String... command) throws Exception {
        // stderr is merged into stdout so one read drains both and the process cannot stall on a
        // full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The process's output becomes the failure message whenever the exit code is not 0.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** Opens the list from the server and taps the theme with the name; gives the screen it opens. */
    Intent tapTheme(String name) throws Exception {
        // setupActivity takes the grid through create, start and resume, which starts the list
        // load.
        Activity_Grid_Magic_Video grid = Robolectric.setupActivity(Activity_Grid_Magic_Video.class);
        ScrollableGridView view = grid.findViewById(R.id.festival_store_2);
        idleUntil("the list did not load", () -> view.getAdapter() != null);
        // The server's list holds exactly two themes.
        assertEquals(2, view.getAdapter().getCount());
        // Both cells, as the screen lays them out, show their theme's image.
        idleUntil("a cell shows no image", () -> view.getChildCount() == 2
                && ((ImageView) view.getChildAt(0)).getDrawable() != null && ((ImageView) view.getChildAt(1)).getDrawable() != null);
        // A finger's tap on the theme's cell, through the window.
        View cell = view.getChildAt(AppListStore.filterNames.indexOf(name));
        // The cell's position comes from its index in AppListStore.filterNames, so the grid's
        // order must match that list.
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // Tap point at the cell's centre, in window coordinates.
        float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap. Dispatching to the decor means
        // real hit testing decides which cell gets it.
        grid.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click that the up event posted before reading the started activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started nothing.
        return shadowOf(grid).getNextStartedActivity();
    }

    Activity_Preview_Magic_Video_Play openPreview() throws Exception {
        Activity_Preview_Magic_Video_Play preview = Robolectric.buildActivity(Activity_Preview_Magic_Video_Play.class, tapTheme("Diwali Lights")).setup().get();
        // The progress bar is hidden once the video plays, so GONE is taken as the sign that
        // playback began.
        idleUntil("the video did not play", () -> preview.progressBar.getVisibility() == View.GONE);
        return preview;
    }

    @Test
    public void listShowsTheServersThemesAndATapOpensThePreview() throws Exception {
        Intent next = tapTheme("Diwali Green");
        assertEquals(Activity_Preview_Magic_Video_Play.class.getName(), next.getComponent().getClassName());
        Video_Application app = Video_Application.instance;
        assertEquals(base + "magic/theme1.mp4", app.videoUrl);
        assertEquals(base + "magic/theme1.zip", app.themeUrl);
        assertEquals(2, app.imageCount);
        assertEquals("Diwali Green", app.title);
        // The reported size is the zip's byte length on disk, kept as a string.
        assertEquals(String.valueOf(new File(FileServer.DATA, "magic/theme1.zip").length()), app.totalSize);
    }

    @Test
    public void previewPlaysShowsInfoSharesTheVideoAndUsesTheTheme() throws Exception {
        Activity_Preview_Magic_Video_Play preview = openPreview();
        // Opens the info dialog, whose title and image count come from the tapped theme.
        preview.findViewById(R.id.festival_preview_20).performClick();
        assertEquals("Diwali Lights", preview.infoTitleView.getText().toString());
        assertEquals("2", preview.infoCountView.getText().toString());
        preview.infoDialog.dismiss();

        ShadowActivity shadow = shadowOf(preview);
        // Share button: it downloads the video while the loading dialog shows, then starts a
        // chooser.
        preview.findViewById(R.id.festival_export_5).performClick();
        assertReadable(preview.loadingDialog, preview.statusText);
        idleUntil("share did not open", () -> shadow.peekNextStartedActivity() != null);
        // The started activity is a chooser, and the send intent rides inside it as EXTRA_INTENT.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video is shared through a content URI, not a file path.
        assertEquals("content", stream.getScheme());
        assertEquals(StorageUtils.outputDir, preview.downloadedFile.getParentFile());
        // The download lands in the output folder and matches the served file byte for byte in
        // length.
        assertEquals(new File(FileServer.DATA, "magic/theme1.mp4").length(), preview.downloadedFile.length());

        // Removing the theme folder forces "use theme" to download and unzip the theme again.
        StorageUtils.deleteFile(new File(StorageUtils.getStoragePath(preview), preview.videoApplication.folderName));
        preview.findViewById(R.id.festival_export_video_3).performClick();
        idleUntil("the export screen did not open", () -> shadow.peekNextStartedActivity() != null);
        assertEquals(Activity_Export_Magic_Video.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A file from inside the zip exists under themePath, which shows the archive was extracted
        // there.
        assertTrue(new File(preview.videoApplication.themePath, "system_log.json").isFile());
    }

    @Test
    public void useThemeOpensAThemeAlreadyDownloadedWhileTheServerIsDown() throws Exception {
        Activity_Preview_Magic_Video_Play preview = openPreview();
        // Binding and then closing a socket yields a loopback port with nothing listening, so any
        // download from it fails.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        closed.close();
        preview.videoApplication.themeUrl = "http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort() + "/magic/theme1.zip";
        // A folder named after the theme marks it as downloaded, so the click opens the export
        // screen without fetching anything.
        new File(StorageUtils.getStoragePath(preview) + preview.videoApplication.folderName, "theme1").mkdirs();
        preview.findViewById(R.id.festival_export_video_3).performClick();
        // Checked without idling, so the screen must be started directly within the click.
        assertEquals(Activity_Export_Magic_Video.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aThemeDownloadThatBreaksOffEndsWithoutOpeningTheTemplate() throws Exception {
        HttpServer dropping = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        dropping.createContext("/", exchange -> {
            // A length of 0 starts a chunked response. After 2048 bytes the handler throws, and
            // the body breaks off mid-download.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[2048]);
            exchange.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        dropping.start();
        Activity_Preview_Magic_Video_Play preview = openPreview();
        preview.videoApplication.themeUrl = "http://" + dropping.getAddress().getHostString() + ":" + dropping.getAddress().getPort() + "/magic/theme1.zip";
        // Without this delete, the existing theme folder would skip the download altogether.
        StorageUtils.deleteFile(new File(StorageUtils.getStoragePath(preview), preview.videoApplication.folderName));
        preview.findViewById(R.id.festival_export_video_3).performClick();
        idleUntil("the download did not end", () -> !preview.loadingDialog.isShowing());
        dropping.stop(0);
        assertNull(shadowOf(preview).getNextStartedActivity());
        // The partly written theme is removed, and no template screen opens.
        assertFalse(new File(preview.videoApplication.themePath).exists());
    }

    @Test
    public void aShareOfAMissingVideoEndsAndSharesNothing() throws Exception {
        Activity_Preview_Magic_Video_Play preview = openPreview();
        // The server has no such file, so the download fails.
        preview.videoApplication.videoUrl = base + "magic/missing.mp4";
        preview.findViewById(R.id.festival_export_5).performClick();
        idleUntil("the share did not end", () -> !preview.loadingDialog.isShowing());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void previewPlaysAgainWhenItResumesFromAPause() throws Exception {
        ActivityController<Activity_Preview_Magic_Video_Play> controller =
                Robolectric.buildActivity(Activity_Preview_Magic_Video_Play.class, tapTheme("Diwali Lights")).setup();
        idleUntil("the video did not play", () -> controller.get().progressBar.getVisibility() == View.GONE);
        // Starts at true so the pause has to report false before the resume can prove that
        // playback restarts.
        boolean[] playing = {true};
        controller.get().player.addListener(new VideoPlayer.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                playing[0] = isPlaying;
            }
        });
        // Pausing the activity stops the player; resuming must start it again without any tap.
        controller.pause();
        assertFalse(playing[0]);
        controller.resume();
        idleUntil("the video did not play again", () -> playing[0]);
    }

    @Test
    public void reportSendsTheOneCheckedReasonToTheSupportAddress() throws Exception {
        Activity_Preview_Magic_Video_Play preview = openPreview();
        preview.findViewById(R.id.festival_preview_20).performClick();
        preview.infoCheckThree.setChecked(true);
        // Checking a second reason unchecks the first, so at most one reason is ever sent.
        preview.infoCheckTwo.setChecked(true);
        assertFalse(preview.infoCheckThree.isChecked());
        preview.infoReportButton.performClick();
        // A chooser wraps a SENDTO intent addressed to the support address from the app's
        // resources.
        Intent mail = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(preview.getString(R.string.vid_status_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail body includes the label of the reason that stayed checked.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(preview.infoCheckTwo.getText()));
    }

    /** Taps the slot, picks the album's first photo, crops it; gives the slot's image. */
    static Bitmap fillSlot(Activity_Export_Magic_Video export, int slot) throws Exception {
        // Creating and binding a holder for the slot directly means the click works without the
        // list being laid out.
        RecyclerView.ViewHolder holder = export.imageAdapter.createViewHolder(export.recyclerView, 0);
        export.imageAdapter.bindViewHolder(holder, slot);
        holder.itemView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(export).getNextStartedActivityForResult();
        // Request code 102 marks the photo pick.
        assertEquals(102, pick.requestCode);

        Activity_Select_Photo_Magic picker = Robolectric.buildActivity(Activity_Select_Photo_Magic.class, pick.intent).setup().get();
        RecyclerView photos = picker.findViewById(R.id.select_photo_photos);
        // Waits until the first grid cell shows its thumbnail, which means the album photo was
        // found.
        idleUntil("no photo shown", () -> photos.getChildCount() > 0
                && ((ImageView) photos.getChildAt(0).findViewById(R.id.festival_album_11)).getDrawable() != null);
        photos.getChildAt(0).performClick();
        picker.findViewById(R.id.select_photo_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result back to the export screen, which reacts by starting the crop
        // screen.
        shadowOf(export).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        ShadowActivity.IntentForResult crop = shadowOf(export).getNextStartedActivityForResult();
        ActCropPhoto cropper = Robolectric.buildActivity(ActCropPhoto.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_done).performClick();
        // The crop screen's own result code and data are passed back, whatever they are.
        shadowOf(export).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The path the export screen recorded for the slot is decoded, so the returned image is
        // the saved crop.
        return BitmapFactory.decodeFile(export.selectedPaths.get(slot));
    }

    /** The export screen for the first theme, its template unzipped as "use theme" leaves it, one photo on the device. */
    Activity_Export_Magic_Video openExport() throws Exception {
        Video_Application app = Video_Application.instance;
        // The template goes into the test's temp folder, and themePath points the export screen at
        // it.
        app.themePath = tmp.newFolder("theme").getPath();
        AppListStore.unzip(new File(FileServer.DATA, "magic/theme1.zip").getPath(), app.themePath);
        app.videoUrl = base + "magic/theme1.mp4";
        // The theme needs two photos, which the hint text and the slot loop rely on.
        app.imageCount = 2;
        // Red, green and blue thirds: the slot's aspect keeps the green.
        File album = tmp.newFolder("media", "Camera");
        // hstack places three 160x240 fills side by side, giving one 480x240 PNG.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=red:s=160x240[r];color=lime:s=160x240[g];color=blue:s=160x240[b];[r][g][b]hstack=3",
                "-frames:v", "1", new File(album, "photo.png").getPath());
        // Registers the album's parent with the media provider so the picker can list the photo.
        MediaProvider.register(album.getParentFile());
        Activity_Export_Magic_Video export = Robolectric.setupActivity(Activity_Export_Magic_Video.class);
        // The ad SDK's start, as the splash screen makes it.
        new InterstitialInitListener(export).onSdkInitialized(null);
        // The image adapter appears only once the template has loaded.
        idleUntil("the template did not load", () -> export.imageAdapter != null);
        return export;
    }

    /** Exports and gives what ffprobe says of the video the share screen opens with. */
    static String export(Activity_Export_Magic_Video export) throws Exception {
        // Empties the queue of started activities, so the peek below can only see what this export
        // starts.
        while (shadowOf(export).getNextStartedActivity() != null) {
        }
        export.findViewById(R.id.festival_export_video_3).performClick();
        // The progress dialog's text must stand out from its card while the export runs.
        assertReadable(export.downloadDialog, export.progressText);
        idleUntil("the share screen did not open", () -> shadowOf(export).peekNextStartedActivity() != null);
        Intent share = shadowOf(export).getNextStartedActivity();
        assertEquals(Activity_Share_Video.class.getName(), share.getComponent().getClassName());
        // ffprobe prints the type, width, height and channels of each stream as key=value lines
        // without section wrappers. The video's path arrives as EXTRA_TEXT.
        return run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height,channels", "-of", "default=nw=1",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exportFillsEachSlotWithACropAndWritesTheMp4() throws Exception {
        Activity_Export_Magic_Video export = openExport();
        // The hint names the template's image count.
        assertEquals("This requires 2 images", export.hintText.getText().toString());
        export.findViewById(R.id.festival_export_video_3).performClick();
        // Exporting with empty slots only shows a toast.
        assertEquals("Please select all image first!", ShadowToast.getTextOfLatestToast());

        for (int slot = 0; slot < 2; slot++) {
            Bitmap image = fillSlot(export, slot);
            // Every crop is 160x240. Its left edge is full green and its right edge has no red,
            // which means the middle third of the photo was kept. The tolerance of 8 allows for
            // scaling.
            assertEquals(160, image.getWidth());
            assertEquals(240, image.getHeight());
            assertEquals(255, Color.green(image.getPixel(3, 120)), 8);
            assertEquals(0, Color.red(image.getPixel(156, 120)), 8);
        }
        String probe = export(export);
        // The video stream must be exactly 160x240.
        assertTrue(probe, probe.contains("codec_type=video\nwidth=160\nheight=240"));
        // The template's own music, which is mono.
        assertTrue(probe, probe.contains("codec_type=audio\nchannels=1"));
    }

    @Test
    public void aChosenSongReplacesTheTemplatesMusic() throws Exception {
        Activity_Export_Magic_Video export = openExport();
        fillSlot(export, 0);
        fillSlot(export, 1);
        File song = tmp.newFile("song.mp3");
        // A one-second stereo sine, so its two channels set it apart from the mono template music.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=f=330:d=1", "-ac", "2", song.getPath());
        export.findViewById(R.id.festival_export_video_2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(export).getNextStartedActivityForResult();
        // Request code 101 marks the song pick.
        assertEquals(101, pick.requestCode);
        // What the song screen leaves on saving its clip.
        AudioItem clip = new AudioItem();
        clip.path = song.getPath();
        // 1000 ms matches the one-second song.
        clip.duration = 1000;
        Video_Application.instance.setAudioItem(clip);
        // No result data is passed, so the export screen reads the clip from the application
        // instance.
        shadowOf(export).receiveResult(pick.intent, Activity.RESULT_OK, null);
        idleUntil("the song was not joined", () -> Video_Application.instance.hasCustomAudio);
        String probe = export(export);
        // Two channels in the output show the chosen song replaced the template's mono track.
        assertTrue(probe, probe.contains("codec_type=audio\nchannels=2"));
    }

    @Test
    public void aSongOfUnknownLengthIsListedOnceAndJoined() throws Exception {
        Activity_Export_Magic_Video export = openExport();
        File song = tmp.newFile("song.mp3");
        // No channel count is given here, and the clip below leaves its duration unset.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=f=330:d=1", song.getPath());
        export.findViewById(R.id.festival_export_video_2).performClick();
        AudioItem clip = new AudioItem();
        clip.path = song.getPath();
        Video_Application.instance.setAudioItem(clip);
        shadowOf(export).receiveResult(shadowOf(export).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idleUntil("the song was not joined", () -> Video_Application.instance.hasCustomAudio);
        // The audio list file names the song exactly once, and the joined audio file is not empty.
        assertEquals(1, Files.readAllLines(export.audiotxt.toPath()).size());
        assertTrue(export.audioFile.length() > 0);
    }

    @Test
    public void exportTappedBeforeTheTemplateLoadsClosesItsDialog() throws Exception {
        // Tasks handed to AsyncTask are dropped, so the template never loads.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // Only the video URL is set, leaving the screen without a loaded template when export is
        // tapped.
        Video_Application.instance.videoUrl = base + "magic/theme1.mp4";
        Activity_Export_Magic_Video export = Robolectric.setupActivity(Activity_Export_Magic_Video.class);
        export.findViewById(R.id.festival_export_video_3).performClick();
        assertFalse(export.downloadDialog.isShowing());
        // The failed export closes its dialog and shows this toast instead of staying stuck.
        assertEquals("Export failed! Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
