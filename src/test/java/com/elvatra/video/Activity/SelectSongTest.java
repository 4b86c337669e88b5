/*
 * Robolectric tests of Activity_Select_Song on real MP3 files made by running the ffmpeg
 * command-line tool, which with ffprobe must be on the PATH. Song loading is asynchronous, so
 * waitFor pumps the main looper while it polls flags such as waveform.initialized and
 * subsetPlayable. The start and end time fields drive the waveform selection, the play and rewind
 * buttons use the screen's MediaPlayer, and the done item writes the trimmed clip into
 * Video_Application.instance.audioItem, whose file ffprobe then measures.
 */
package com.elvatra.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.CheckBox;

import com.android.providers.media.MediaProvider;
import com.elvatra.video.Video_Application;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import model.AudioItem;
import videoeditor.videomaker.slideshow.R;

@RunWith(RobolectricTestRunner.class)
public class SelectSongTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void playerKnowsEveryFile() {
        // Gives every data source a 4000 ms duration and no preparation delay, so
        // ShadowMediaPlayer accepts the generated files whatever their real length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
    }

    private static String run(String... command) throws Exception {
        // Standard error is merged into standard output and read to the end before waitFor, so one
        // stream holds all messages and the child cannot stall on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        // The output is the assertion message, so a failing command reports its own error text.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    private static void mp3(File file, int seconds, int rate) throws Exception {
        // The lavfi sine source makes a 440 Hz tone of the given seconds at the given sample rate;
        // b.mp3 is later told apart by its 22050 rate.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-ar", String.valueOf(rate), "-b:a", "64k", file.getPath());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds; the final assert fails the test if the
        // condition never holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void choosesPlaysAndSavesTheTrimmedClip() throws Exception {
        File music = folder.newFolder("Music");
        mp3(new File(music, "a.mp3"), 5, 44100);
        mp3(new File(music, "b.mp3"), 4, 22050);
        MediaProvider.register(music);
        ActivityController<Activity_Select_Song> controller = Robolectric.buildActivity(Activity_Select_Song.class).setup();
        Activity_Select_Song screen = controller.get();

        waitFor(() -> screen.waveform.initialized && screen.subsetPlayable);
        assertEquals(2, screen.songList.getAdapter().getItemCount());
        // The first row is checked and the title is the first file's name without its extension.
        assertTrue(((CheckBox) screen.songList.getLayoutManager().findViewByPosition(0)).isChecked());
        assertEquals("a", screen.getTitle().toString());

        screen.songList.getLayoutManager().findViewByPosition(1).performClick();
        // Once the sample rate is 22050, b.mp3 is loaded, and its selection spans all of its
        // frames.
        waitFor(() -> screen.soundFile.getSampleRate() == 22050 && screen.subsetPlayable);
        assertEquals(screen.soundFile.getNumFrames(), screen.waveform.selectionEnd);
        // Drawing into a 400 by 160 bitmap fills cachedHeights; the tone must give at least one
        // bar higher than zero.
        screen.waveform.draw(new Canvas(Bitmap.createBitmap(400, 160, Bitmap.Config.ARGB_8888)));
        assertTrue(Arrays.stream(screen.waveform.cachedHeights).max().getAsInt() > 0);

        // Each field is focused before its text is set, as a user's typing would do.
        screen.startText.requestFocus();
        screen.startText.setText("1.00");
        screen.endText.requestFocus();
        screen.endText.setText("3.00");
        // Both ends move to the pixel positions of the typed seconds; this 1.00 to 3.00 selection
        // is where the saved clip's 2000 ms comes from below.
        assertEquals(screen.waveform.secondsToPixels(1.0), screen.waveform.selectionStart);
        assertEquals(screen.waveform.secondsToPixels(3.0), screen.waveform.selectionEnd);

        screen.playButton.performClick();
        assertTrue(screen.playing);
        assertEquals("Stop", screen.playButton.getContentDescription().toString());
        // Half a second in, rewind goes back to the selection's start, where the player's clock starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        screen.findViewById(R.id.festival_music_12).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, screen.mediaPlayer.getCurrentPosition());

        // The done item is passed straight to onOptionsItemSelected; saving ends with the screen
        // finishing, so the test waits for isFinishing.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.festival_photo_selected));
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        AudioItem clip = Video_Application.instance.audioItem;
        // Trace: (3.00 − 1.00) seconds × 1000 = 2000 ms, and ffprobe's measure of the written file
        // must lie within 0.1 s of 2.0.
        assertEquals(2000, clip.duration);
        String seconds = run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", clip.path);
        assertEquals(2.0, Double.parseDouble(seconds), 0.1);

        // Closing the screen frees its player and stops the time-field refresh.
        MediaPlayer player = screen.mediaPlayer;
        // The player was taken before teardown, since pause, stop and destroy leave it in the END
        // state of a released player.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(!screen.handler.hasCallbacks(screen.updateRunnable));
    }

    @Test
    public void anEmptyLibrarySaysSoAndCloses() throws Exception {
        // An empty folder yields no songs: the screen shows the toast and finishes by itself.
        MediaProvider.register(folder.newFolder("Empty"));
        Activity_Select_Song screen = Robolectric.buildActivity(Activity_Select_Song.class).setup().get();
        waitFor(screen::isFinishing);
        assertEquals("No Music Found!", ShadowToast.getTextOfLatestToast());
    }
}
