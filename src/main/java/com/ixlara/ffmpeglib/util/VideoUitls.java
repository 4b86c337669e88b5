/*
 * Reads media facts from a file path with Android's MediaExtractor and MediaMetadataRetriever: the
 * audio channel count, the duration of the video track or else the audio track, and a metadata
 * bundle. The two extractor helpers return 0 on any failure and always release their extractor.
 * getVideoInfo lets exceptions from setDataSource propagate.
 */
package com.ixlara.ffmpeglib.util;

import android.annotation.TargetApi;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.ixlara.ffmpeglib.entity.VideoInfo;

import java.io.IOException;

public class VideoUitls {
    /**
     * 根据路径获取通道数
     * @param path 音频的路径
     * @return 通道数
     */
    public static int getChannelCount(String path){
        // Returns 0 when there is no audio track, when the format has no channel count, or when
        // any step throws; the finally block still releases the extractor after an early return.
        int channelCount = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);

            int trackIndex = TrackUtils.selectAudioTrack(extractor);
            if (trackIndex == -1) {
                return 0;
            }

            MediaFormat format = extractor.getTrackFormat(trackIndex);
            if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
        }catch (Exception e){
            return 0;
        }finally {
            extractor.release();
        }
        return channelCount;
    }

    /**
     * 根据路径获取时长
     * @param path 音频的路径
     * @return 时长
     */
    public static long getDuration(String path){
       // Takes the video track's duration if one exists, otherwise the audio track's. MediaFormat
       // durations are in microseconds, so a 3-second clip gives 3000000. It returns 0 when there
       // is no track, no duration key, or an error.
       long duration = 0;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int trackIndex = TrackUtils.selectVideoTrack(extractor);
            if (trackIndex == -1) {
                trackIndex = TrackUtils.selectAudioTrack(extractor);
                if (trackIndex == -1) {
                    return 0 ;
                }
            }
            MediaFormat format = extractor.getTrackFormat(trackIndex);
            if (format.containsKey(MediaFormat.KEY_DURATION)) {
                duration = format.getLong(MediaFormat.KEY_DURATION);
            }
        }catch (Exception e){
          return 0;
        }finally {
            extractor.release();
        }
        return duration ;
    }

    /**
     * 获取视频的信息:时长，标题等
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static VideoInfo getVideoInfo(String path) {
        // Metadata values come back as strings and may be null when the file lacks a key; they are
        // passed to VideoInfo unparsed.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        String duration = findMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
        String title = findMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_TITLE);
        String mime = findMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        String bitrate = findMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_BITRATE);
        String width = findMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = findMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String videoRotation = findMetadata(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        try {
            retriever.release();
        }catch (IOException e){
            // Every value is already read.
        }
        return new VideoInfo(duration, title, mime, bitrate, videoRotation, width, height);
    }


    /**
     * Reads one metadata key; MediaMetadataRetriever returns null when the key is absent.
     */
    private static String findMetadata(MediaMetadataRetriever retriever, int key) {
        return retriever.extractMetadata(key);
    }
}
