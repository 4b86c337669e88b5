/*
 * Robolectric tests start Service_Create_Photo on the photos in
 * Video_Application.instance.selectedPhotos and poll its static isStopped flag, since the
 * rendering outlives startCommand. The app's minChangedIndex tells the service which transition
 * frames to draw again after a reorder, and the static stopCreating flag makes a run quit early;
 * both persist between runs, so each test sets them itself.
 */
package com.elvatra.video.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvatra.video.Video_Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import model.Photo;

@RunWith(RobolectricTestRunner.class)
public class ServiceCreatePhotoTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    Video_Application app() {
        return Video_Application.instance;
    }

    void select(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Each photo is a blank 30 by 40 PNG named by its index, 0.png, 1.png and so on.
            File file = tmp.newFile(i + ".png");
            ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "png", file);
            app().selectedPhotos.add(new Photo(file.getAbsolutePath(), "Camera"));
        }
    }

    void run() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Service_Create_Photo.class)
                .putExtra("selected_theme", app().getSelectedTheme());
        Robolectric.buildService(Service_Create_Photo.class, intent).create().startCommand(0, 1);
        // Up to 3000 rounds of 10 ms, about thirty seconds, for the service to stop.
        for (int i = 0; i < 3000 && !Service_Create_Photo.isStopped; i++) {
            Thread.sleep(10);
        }
        assertTrue(Service_Create_Photo.isStopped);
    }

    @Test
    public void afterAReorderTheStepsFromTheFirstMovedPhotoAreRenderedAgain() throws Exception {
        Video_Application.stopCreating = false;
        select(4);
        run();
        // Trace: four photos make three steps, and 90 frames make 30 frames per step.
        assertEquals(90, app().frameImages.size());
        for (String frame : app().frameImages) {
            // All frames are deleted, so any frame file present after the second run was drawn
            // again.
            new File(frame).delete();
        }

        // Photo 2 moved: the step into it (from photo 1) and every later one are drawn again.
        app().minChangedIndex = 2;
        run();
        assertTrue(Service_Create_Photo.isFinished);
        assertEquals(90, app().frameImages.size());
        // Trace: with 30 frames per step, step 0 is frames 0 to 29 and is left alone, while frames
        // 30 to 89, steps 1 and 2, are written again.
        assertFalse(new File(app().frameImages.get(29)).exists());
        for (int i = 30; i < 90; i++) {
            assertTrue(new File(app().frameImages.get(i)).isFile());
        }
        // The service resets minChangedIndex to Integer.MAX_VALUE once it has re-rendered.
        assertEquals(Integer.MAX_VALUE, app().minChangedIndex);
    }

    @Test
    public void aStopRequestLeavesTheFramesUnfinished() throws Exception {
        select(3);
        // Set before the run: the service stops without writing a frame or marking itself
        // finished; it is cleared afterwards because the flag is static.
        Video_Application.stopCreating = true;
        run();
        assertFalse(Service_Create_Photo.isFinished);
        assertTrue(app().frameImages.isEmpty());
        Video_Application.stopCreating = false;
    }
}
