/*
 * VideoUitls reads media details through MediaExtractor and MediaMetadataRetriever, which
 * Robolectric's shadows answer from data registered per path in each test. Duration and channel
 * count come from the tracks, with 0 when the needed track or the whole source is unknown, while
 * getVideoInfo returns metadata strings such as rotation and duration and must release its
 * retriever.
 */
package com.ixlara.ffmpeglib.util;

import static org.junit.Assert.assertEquals;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoUitlsTest {

    private static void addTrack(String path, MediaFormat format) {
        // Sample data is empty; only the track formats matter here.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
    }

    @Test
    public void readsDurationAndChannelsFromTheTracks() {
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        // MediaFormat durations are in microseconds: 9 s of audio here and 5 s of video below.
        audio.setLong(MediaFormat.KEY_DURATION, 9_000_000L);
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        video.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        addTrack("movie.mp4", audio);
        addTrack("movie.mp4", video);
        // With both tracks, the 5 s video track's duration is returned rather than the audio's 9
        // s; the audio-only song.mp3 below gives 9 s.
        assertEquals(5_000_000L, VideoUitls.getDuration("movie.mp4"));
        assertEquals(2, VideoUitls.getChannelCount("movie.mp4"));

        addTrack("song.mp3", audio);
        assertEquals(9_000_000L, VideoUitls.getDuration("song.mp3"));
    }

    @Test
    public void missingTracksGiveZero() {
        addTrack("silent.mp4", MediaFormat.createVideoFormat("video/avc", 640, 360));
        // With no audio track there are no channels, and a video format without a duration gives
        // 0; a path never registered gives 0 too.
        assertEquals(0, VideoUitls.getChannelCount("silent.mp4"));
        assertEquals(0, VideoUitls.getDuration("silent.mp4"));
        assertEquals(0, VideoUitls.getDuration("unknown.mp4"));
    }

    @Test
    public void readsTheVideoRotation() {
        for (String[] video : new String[][] {{"turned.mp4", "90"}, {"upright.mp4", "0"}}) {
            ShadowMediaMetadataRetriever.addMetadata(video[0], MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, video[1]);
            ShadowMediaMetadataRetriever.addMetadata(video[0], MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT, "75");
            // Rotation comes back as the metadata string, "90" or "0" unchanged.
            assertEquals(video[1], VideoUitls.getVideoInfo(video[0]).rotation);
        }
    }

    @Implements(MediaMetadataRetriever.class)
    public static class CountingRetriever extends ShadowMediaMetadataRetriever {
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    @Config(shadows = CountingRetriever.class)
    public void getVideoInfoReleasesTheRetriever() {
        ShadowMediaMetadataRetriever.addMetadata("clip.mp4", MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        assertEquals("1000", VideoUitls.getVideoInfo("clip.mp4").duration);
        // Exactly one release for one getVideoInfo call.
        assertEquals(1, CountingRetriever.released);
    }
}
