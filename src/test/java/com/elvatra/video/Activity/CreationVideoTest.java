/*
 * Checks the screen listing exported videos. emptyOutputFolder clears StorageUtils.outputDir
 * before each test, and video creates empty files there with chosen modification times. The
 * activity should list only the .mp4 files, newest first, and pass a tapped video's path to the
 * share screen.
 */
package com.elvatra.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ads.InterstitialInitListener;
import storage.StorageUtils;
import videoeditor.videomaker.slideshow.R;

@RunWith(RobolectricTestRunner.class)
public class CreationVideoTest {

    @Before
    public void emptyOutputFolder() {
        // outputDir is a shared static location, so leftover files from other tests would change
        // the counts.
        StorageUtils.deleteFile(StorageUtils.outputDir);
    }

    static File video(String name, long modified) throws Exception {
        // The folder is created here because it may be gone after the clearing in @Before.
        StorageUtils.outputDir.mkdirs();
        File file = new File(StorageUtils.outputDir, name);
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void listsExportedVideosNewestFirstAndOpensTheShareScreen() throws Exception {
        video("VideoEffect_old.mp4", 1000000000000L);
        File newest = video("VideoEffect_new.mp4", 1700000000000L);
        // This file has the newest time but is not an .mp4; the count of 2 shows it is left out.
        video("notes.txt", 1800000000000L);

        Activity_Creation_Video activity = Robolectric.setupActivity(Activity_Creation_Video.class);
        // The ad SDK set up as the splash screen does.
        new InterstitialInitListener(activity).onSdkInitialized(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(newest.getAbsolutePath(), activity.adapter.items.get(0).path);
        // festival_creation_2 is the empty view, hidden while the list has entries.
        assertEquals(View.GONE, activity.findViewById(R.id.festival_creation_2).getVisibility());

        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Share_Video.class.getName(), share.getComponent().getClassName());
        // The video path travels in EXTRA_TEXT.
        assertEquals(newest.getAbsolutePath(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withNoVideosTheEmptyViewShowsAndBackAfterAVideoOpensTheStartScreen() {
        // With EXTRA_FROM_VIDEO set, back starts Activity_Start_App and finishes this screen.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Activity_Creation_Video.class)
                .putExtra("EXTRA_FROM_VIDEO", true);
        Activity_Creation_Video activity = Robolectric.buildActivity(Activity_Creation_Video.class, start).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.festival_creation_2).getVisibility());

        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Start_App.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
