/*
 * Robolectric tests of Activity_Share_Video, opened with the video's path in EXTRA_TEXT. Since the
 * shadow VideoView plays nothing, each test prepares a MediaPlayer itself, with a duration given
 * through ShadowMediaPlayer, and passes it to the OnPreparedListener the screen set on its
 * videoView. The first test checks the length label, the share button that needs a particular
 * package installed and sends the video through a chooser, and the back key opening
 * Activity_Creation_Video. The second checks the 100 ms timer that moves the time label and seek
 * bar only while playing.
 */
package com.elvatra.video.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

import ads.InterstitialInitListener;
import videoeditor.videomaker.slideshow.R;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoTest {

    @Test
    public void shareScreenShowsLengthSendsVideoAndBackOpensCreations() throws Exception {
        // This test's own storage: FileProvider keeps the roots of the first test that used it.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        File video = new File(Environment.getExternalStorageDirectory(), "VideoMaker/VideoEffect_share.mp4");
        video.getParentFile().mkdirs();
        // Sixteen zero bytes suffice: the length shown comes from the media info added below, not
        // from the file's content.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Activity_Share_Video.class)
                .putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath());
        Activity_Share_Video activity = Robolectric.buildActivity(Activity_Share_Video.class, start).setup().get();
        // The ad SDK set up as the splash screen does.
        new InterstitialInitListener(activity).onSdkInitialized(null);

        // The platform prepares the video's player and reports it to the screen.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(65000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getAbsolutePath());
        player.prepare();
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
        // Trace: 65000 ms is 65 s, one minute and five seconds, shown as "1:05".
        assertEquals("1:05", ((TextView) activity.findViewById(R.id.festival_share_8)).getText().toString());

        // The share button checks for the target package first; while it is absent the screen
        // toasts and starts nothing.
        activity.findViewById(R.id.festival_share_10).performClick();
        assertEquals("Please Install Whatsapp", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing a bare PackageInfo in the shadow PackageManager is enough for the same click
        // to go through.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.festival_share_10).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SEND intent aimed at that package and typed video/mp4.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The video is sent as a content URI rather than as a file path.
        assertEquals("content", stream.getScheme());

        // Back opens Activity_Creation_Video with EXTRA_FROM_VIDEO set and finishes this screen.
        activity.onBackPressed();
        Intent creations = shadowOf(activity).getNextStartedActivity();
        assertEquals(Activity_Creation_Video.class.getName(), creations.getComponent().getClassName());
        assertTrue(creations.getBooleanExtra("EXTRA_FROM_VIDEO", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playingMovesTimeAndSeekBarAndHidesThePlayIconUntilPause() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(), "VideoMaker/VideoEffect_play.mp4");
        video.getParentFile().mkdirs();
        // A real four-second, 480 by 720 video made with ExportVideoTest's ffmpeg helper; the 4000
        // ms media info below matches that length.
        ExportVideoTest.ffmpeg("-f", "lavfi", "-i", "color=c=red:s=480x720:d=4", "-pix_fmt", "yuv420p", video.getPath());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Activity_Share_Video.class)
                .putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath());
        Activity_Share_Video activity = Robolectric.buildActivity(Activity_Share_Video.class, start).setup().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getAbsolutePath());
        player.prepare();
        shadowOf(activity.videoView).getOnPreparedListener().onPrepared(player);
        // The shadow VideoView reports only the duration set on it, here the player's 4000 ms.
        shadowOf(activity.videoView).setDuration(player.getDuration());

        // The shadow keeps the position seekTo gives it, so after play the time label and seek bar
        // read 3000 ms whatever virtual time passes.
        activity.videoView.seekTo(3000);
        activity.playIcon.performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // One second of virtual time lets the screen's repeating update run, so label, seek bar
        // and icon reflect playback.
        looper.idleFor(Duration.ofSeconds(1));
        // Trace: 3000 ms is three seconds, shown as "0:03".
        assertEquals("0:03", activity.currentTimeView.getText().toString());
        assertEquals(3000, activity.seekBar.getProgress());
        assertEquals(View.INVISIBLE, activity.playIcon.getVisibility());
        // One more tick for each further 100 ms while it plays, none once paused.
        long ticks = activity.elapsedTime;
        looper.idleFor(Duration.ofMillis(100));
        assertEquals(ticks + 100, (long) activity.elapsedTime);

        // A second click on the same icon pauses playback.
        activity.playIcon.performClick();
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, activity.playIcon.getVisibility());
        assertEquals(ticks + 100, (long) activity.elapsedTime);
    }
}
