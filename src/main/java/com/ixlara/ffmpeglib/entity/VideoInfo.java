/*
 * Holds a video's metadata fields unparsed, as strings fixed at construction.
 */
package com.ixlara.ffmpeglib.entity;

/**
 * A video's metadata as read, each value a string or null.
 */
public class VideoInfo {
    public final String duration;
    public final String title;
    public final String mime;
    public final String bitrate;
    public final String rotation;
    public final String width;
    public final String height;

    /**
     * Every parameter is a String, so the compiler cannot catch two swapped arguments; keep the
     * order duration, title, mime, bitrate, rotation, width, height.
     */
    public VideoInfo(String duration, String title, String mime, String bitrate, String rotation, String width, String height) {
        this.duration = duration;
        this.title = title;
        this.mime = mime;
        this.bitrate = bitrate;
        this.rotation = rotation;
        this.width = width;
        this.height = height;
    }
}
