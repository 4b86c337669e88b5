/*
 * Pairs one output line with the id of the run that wrote it, both fixed at construction.
 */
package com.ixlara.ffmpeglib.entity;

/**
 * One line FFmpeg wrote while running.
 */
public class LogMessage {
    public final long executionId;
    public final String text;

    public LogMessage(long executionId, String text) {
        this.executionId = executionId;
        this.text = text;
    }
}
