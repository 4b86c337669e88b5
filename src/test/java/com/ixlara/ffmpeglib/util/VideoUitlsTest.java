package com.ixlara.ffmpeglib.util;

import static org.junit.Assert.assertEquals;

import android.media.MediaFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoUitlsTest {

    private static void addTrack(String path, MediaFormat format) {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[0]);
    }

    @Test
    public void readsDurationAndChannelsFromTheTracks() {
        MediaFormat audio = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
        audio.setLong(MediaFormat.KEY_DURATION, 9_000_000L);
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 640, 360);
        video.setLong(MediaFormat.KEY_DURATION, 5_000_000L);
        addTrack("movie.mp4", audio);
        addTrack("movie.mp4", video);
        assertEquals(5_000_000L, VideoUitls.getDuration("movie.mp4"));
        assertEquals(2, VideoUitls.getChannelCount("movie.mp4"));

        addTrack("song.mp3", audio);
        assertEquals(9_000_000L, VideoUitls.getDuration("song.mp3"));
    }

    @Test
    public void missingTracksGiveZero() {
        addTrack("silent.mp4", MediaFormat.createVideoFormat("video/avc", 640, 360));
        assertEquals(0, VideoUitls.getChannelCount("silent.mp4"));
        assertEquals(0, VideoUitls.getDuration("silent.mp4"));
        assertEquals(0, VideoUitls.getDuration("unknown.mp4"));
    }
}
