/*
 * Every method gets the id that executeAsync returned for the run, so one callback can follow
 * several runs.
 */
package com.ixlara.ffmpeglib.callback;

import com.ixlara.ffmpeglib.entity.LogMessage;

/**
 * What one FFmpeg run reports, each call on the main thread: onStart, then onProgress and
 * onFFmpegExecutionMessage while it runs, then onSuccess or onFailure.
 */
public interface ExecuteCallback {
    void onStart(Long executionId);

    /** Percent of the expected output length written so far, 0 to 100. */
    void onProgress(float progress);

    void onFFmpegExecutionMessage(LogMessage logMessage);

    void onSuccess(long executionId);

    /**
     * errorInformation is the run's last non-empty output line, or the exception text when the run
     * could not go on.
     */
    void onFailure(long executionId, String errorInformation);

    void onCancel(long executionId);
}
