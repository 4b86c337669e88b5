/*
 * FFmpeg.executeAsync runs real ffmpeg command lines and reports to an ExecuteCallback; Recorder
 * logs the order of start, success, failure and cancel calls, every progress value, and whether
 * any callback ran off the main thread. Recorder.await pumps the main looper until success or
 * failure arrives, so callbacks posted there get delivered.
 */
package com.ixlara.ffmpeglib.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlara.ffmpeglib.callback.ExecuteCallback;
import com.ixlara.ffmpeglib.entity.LogMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FFmpegTest {

    /** Records what a run reports, and on which thread. */
    static final class Recorder implements ExecuteCallback {
        final List<String> events = new ArrayList<>();
        final List<Float> progress = new ArrayList<>();
        boolean offMainThread;
        boolean done;

        void check() {
            // The flag only ever turns true; a thread with no looper gives null, which also counts
            // as off the main thread.
            offMainThread |= Looper.myLooper() != Looper.getMainLooper();
        }

        @Override public void onStart(Long executionId) { check(); events.add("start"); }
        @Override public void onProgress(float p) { check(); progress.add(p); }
        @Override public void onFFmpegExecutionMessage(LogMessage logMessage) { check(); }
        @Override public void onSuccess(long executionId) { check(); events.add("success"); done = true; }
        /**
         * Only success and failure set done, so a cancelled run would leave await waiting until
         * its limit.
         */
        @Override public void onFailure(long executionId, String error) { check(); events.add("failure " + error); done = true; }
        @Override public void onCancel(long executionId) { check(); events.add("cancel"); }

        void await() throws InterruptedException {
            // Gives up after 60 seconds of wall time, then fails with the message below.
            long end = System.currentTimeMillis() + 60000;
            while (!done && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("FFmpeg did not finish", done);
        }
    }

    @Test
    public void progressIsTheWrittenTimeAgainstTheExpectedLength() throws Exception {
        Recorder recorder = new Recorder();
        // Two seconds of output against an expected four: progress ends near half.
        FFmpeg.executeAsync(new String[]{"-f", "lavfi", "-i", "color=c=red:s=64x64:d=2", "-f", "null", "-"},
                4000000L, recorder);
        recorder.await();
        assertEquals("[start, success]", recorder.events.toString());
        // All callbacks must have arrived on the main thread.
        assertFalse(recorder.offMainThread);
        float last = recorder.progress.get(recorder.progress.size() - 1);
        // Trace: 2 s written against an expected 4000000 µs, that is 4 s, gives 50 percent; 5
        // points of tolerance allow for when the last report falls.
        assertEquals(50f, last, 5f);
    }

    @Test
    public void failingRunReportsFailureWithFFmpegsMessage() throws Exception {
        Recorder recorder = new Recorder();
        // The input file does not exist, so ffmpeg fails before writing anything.
        FFmpeg.executeAsync(new String[]{"-i", "no-such-input.mp4", "out.mp4"}, 1000000L, recorder);
        recorder.await();
        assertEquals(2, recorder.events.size());
        assertEquals("start", recorder.events.get(0));
        // The failure text carries ffmpeg's own "No such file" message.
        assertTrue(recorder.events.get(1), recorder.events.get(1).startsWith("failure")
                && recorder.events.get(1).contains("No such file"));
    }
}
