/*
 * Runs the export screen on application state prepared by hand and checks its output with the
 * ffmpeg and ffprobe command-line tools, which must be on the PATH. run starts a process, collects
 * its merged output and fails on a non-zero exit; ffmpeg adds quiet, overwriting flags. The first
 * test builds solid-colour photos, their frame list, a song and a frame overlay, then waits for
 * the share screen and probes the written MP4. The second makes the song and then a frame missing,
 * and expects a toast and the screen closing each time.
 */
package com.elvatra.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.elvatra.video.Service.Service_Create_Photo;
import com.elvatra.video.Video_Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.AudioItem;
import model.Photo;
import storage.StorageUtils;
import videoeditor.videomaker.slideshow.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportVideoTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs a command to its end and returns what it printed. */
    static String run(String... command) throws Exception {
        // Merging stderr means a failure message shows everything the tool printed; reading to the
        // end before waitFor keeps a full pipe from stalling the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    static void ffmpeg(String... args) throws Exception {
        // -v error keeps the output to errors, and -y overwrites existing outputs such as the song
        // rewritten in the failure test.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(args));
        run(command.toArray(new String[0]));
    }

    @Test
    public void exportWritesTheSlideshowAsMp4AndOpensTheShareScreen() throws Exception {
        Video_Application app = Video_Application.instance;
        StorageUtils.deleteFile(StorageUtils.outputDir);
        // The rendered frames of three photos, 30 for each step from one photo to the next, at
        // two seconds a photo.
        String[] colours = {"red", "green", "blue"};
        for (String colour : colours) {
            File image = new File(tmp.getRoot(), colour + ".jpg");
            // One 480x720 frame of a solid colour from ffmpeg's lavfi colour source.
            ffmpeg("-f", "lavfi", "-i", "color=c=" + colour + ":s=480x720", "-frames:v", "1", image.getPath());
            app.selectedPhotos.add(new Photo(image.getPath(), "test"));
            // Only red and green get 30 frames each: three photos make two steps, so 60 frames in
            // all.
            for (int i = 0; i < 30 && !colour.equals("blue"); i++) {
                app.frameImages.add(image.getPath());
            }
        }
        app.secondsPerPhoto = 2.0f;
        File song = new File(tmp.getRoot(), "song.mp3");
        // A 3-second stereo tone; the checks below still expect the audio stream to last the 4
        // seconds of the slideshow.
        ffmpeg("-f", "lavfi", "-i", "sine=f=440:d=3", "-ac", "2", song.getPath());
        AudioItem audio = new AudioItem();
        audio.path = song.getPath();
        audio.duration = 3000;
        app.setAudioItem(audio);
        app.frameResId = R.drawable.ind_vid_photo89;
        // Sets the flag as a full render run leaves it.
        Service_Create_Photo.isFinished = true;
        // An earlier export's list names frames that are gone: this run must not use them.
        StorageUtils.getListDir(app).mkdirs();
        try (FileWriter writer = new FileWriter(new File(StorageUtils.getListDir(app), "video.txt"))) {
            writer.write("file '" + new File(tmp.getRoot(), "gone.jpg").getPath() + "'\n");
        }

        Activity_Export_Video activity = Robolectric.setupActivity(Activity_Export_Video.class);
        Intent next = null;
        // Waits up to two minutes of wall time for the share screen, idling the looper so the
        // screen's posted updates run.
        long end = System.currentTimeMillis() + 120000;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }

        assertNotNull("the share screen did not open", next);
        assertEquals(Activity_Share_Video.class.getName(), next.getComponent().getClassName());
        // The status text shows progress as a percentage.
        assertTrue(activity.statusText.getText().toString().endsWith(" %"));
        File video = new File(next.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(StorageUtils.outputDir, video.getParentFile());
        // default=nw=1 prints plain key=value lines, so the video stream's codec, width and height
        // appear next to each other.
        String probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height,duration:format=duration",
                "-of", "default=nw=1", video.getPath());
        assertTrue(probe, probe.contains("codec_type=video\nwidth=480\nheight=720"));
        assertTrue(probe, probe.contains("codec_type=audio"));
        // The file and both streams last as long as the preview: two steps of two seconds.
        Matcher duration = Pattern.compile("duration=([0-9.]+)").matcher(probe);
        for (int i = 0; i < 3; i++) {
            assertTrue(probe, duration.find());
            assertEquals(probe, 4.0f, Float.parseFloat(duration.group(1)), 0.1f);
        }
    }

    @Test
    public void aFailedAudioOrVideoEncodeSaysSoAndLeaves() throws Exception {
        Video_Application app = Video_Application.instance;
        File song = new File(tmp.getRoot(), "song.mp3");
        AudioItem audio = new AudioItem();
        audio.path = song.getPath();
        audio.duration = 3000;
        app.setAudioItem(audio);
        String gone = new File(tmp.getRoot(), "gone.jpg").getPath();
        // Two photos give one step; its only frame path does not exist.
        app.selectedPhotos.addAll(Arrays.asList(new Photo(gone, "test"), new Photo(gone, "test")));
        app.frameImages.add(gone);
        Service_Create_Photo.isFinished = true;
        // First the song is missing, then a frame.
        for (int run = 0; run < 2; run++) {
            ShadowToast.reset();
            Activity_Export_Video activity = Robolectric.setupActivity(Activity_Export_Video.class);
            // Waits up to 1000 x 20 ms = 20 s for the screen to close itself.
            for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(activity.isFinishing());
            assertEquals("Video not saved, please try again.", ShadowToast.getTextOfLatestToast());
            ffmpeg("-f", "lavfi", "-i", "sine=f=440:d=1", song.getPath());
        }
    }
}
