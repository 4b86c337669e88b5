/*
 * executeAsync hands out an id, queues the run on the pool and returns at once. The worker builds
 * the command line, reads the merged output line by line, derives progress from each "time=" value
 * and picks success or failure by exit code. Every event is posted to the main looper in the order
 * the worker produces it, so onStart comes first and the result last.
 */
package com.ixlara.ffmpeglib.ffmpeg;

import android.os.Handler;
import android.os.Looper;

import com.ixlara.ffmpeglib.callback.ExecuteCallback;
import com.ixlara.ffmpeglib.entity.LogMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import storage.StorageUtils;

/**
 * Runs the FFmpeg executable with the given arguments off the main thread and reports to the
 * callback on the main thread.
 */
public class FFmpeg {
    /**
     * A cached pool starts a new thread when none is idle, so several runs can go on at the same
     * time.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Shared by all runs; getAndIncrement gives each run a distinct id, starting at 1.
     */
    public static final AtomicLong nextExecutionId = new AtomicLong(1);
    // The position FFmpeg has written up to, as it prints it in each progress line.
    public static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /**
     * Starts one run. Progress is the time FFmpeg reports against durationUs (microseconds),
     * in percent. Returns the run's id, which every callback receives.
     */
    public static long executeAsync(final String[] args, final long durationUs, final ExecuteCallback callback) {
        final long executionId = nextExecutionId.getAndIncrement();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart(executionId);
                    }
                });
                List<String> command = new ArrayList<>();
                // ProcessBuilder runs the first element as the program, so the path from
                // StorageUtils goes first, followed by the caller's arguments in order.
                command.add(StorageUtils.ffmpegPath(null));
                for (String arg : args) {
                    command.add(arg);
                }
                // Kept for the failure message; it starts empty, so a run that printed nothing
                // reports an empty string.
                String lastLine = "";
                int exitCode;
                try {
                    // FFmpeg writes its log and progress to standard error, so merging the streams
                    // lets one reader see all of it.
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    // No one answers FFmpeg's questions (such as overwriting a file), so its input
                    // ends at once.
                    process.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    // Progress lines end with a carriage return, which readLine also splits on.
                    while ((line = reader.readLine()) != null) {
                        if (line.isEmpty()) {
                            continue;
                        }
                        lastLine = line;
                        final LogMessage message = new LogMessage(executionId, line);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFFmpegExecutionMessage(message);
                            }
                        });
                        Matcher matcher = TIME.matcher(line);
                        // Without a positive duration there is nothing to divide by, so lines are
                        // still passed on but no progress is reported.
                        if (matcher.find() && durationUs > 0) {
                            double seconds = Integer.parseInt(matcher.group(1)) * 3600
                                    + Integer.parseInt(matcher.group(2)) * 60
                                    + Double.parseDouble(matcher.group(3));
                            // seconds × 10^8 / durationUs is the percent of the duration:
                            // "time=00:01:30.50" against 181,000,000 µs gives 90.5 × 10^8 / 1.81 ×
                            // 10^8 = 50, and values past the end are held at 100.
                            final float percent = (float) Math.min(100.0, seconds * 1.0E8 / durationUs);
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(percent);
                                }
                            });
                        }
                    }
                    exitCode = process.waitFor();
                } catch (Exception e) {
                    // Any failure to start or read the process ends the run as a failure, with
                    // exit code -1 and the exception text as its message.
                    lastLine = e.toString();
                    exitCode = -1;
                }
                final String error = lastLine;
                if (exitCode == 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(executionId);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(executionId, error);
                        }
                    });
                }
            }
        });
        return executionId;
    }

    private static void post(Runnable runnable) {
        // Each Handler posts to the one main-looper queue, so the runnables of a run execute in
        // the order they were posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
