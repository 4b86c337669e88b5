/*
 * Scans a MediaExtractor's tracks for the first whose MIME type starts with "video/" or "audio/",
 * and both selects it on the extractor and returns its index.
 */
package com.ixlara.ffmpeglib.util;

import android.media.MediaExtractor;
import android.media.MediaFormat;

/**
 * Finds a media file's first track of a kind.
 */
public class TrackUtils {

    /**
     * Index of the first video track, or -1 when there is none.
     */
    public static int selectVideoTrack(MediaExtractor extractor) {
        return selectTrack(extractor, "video/");
    }

    /**
     * Index of the first audio track, or -1 when there is none.
     */
    public static int selectAudioTrack(MediaExtractor extractor) {
        return selectTrack(extractor, "audio/");
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            // Tracks without a MIME type are skipped.
            if (mime != null && mime.startsWith(mimePrefix)) {
                // Selecting here lets the extractor read this track's samples without a further
                // call from the caller.
                extractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }
}
