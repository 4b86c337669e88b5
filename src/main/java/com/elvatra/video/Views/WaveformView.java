/*
 * onDraw returns at once until a sound file is set, and the conversion methods all read it, so
 * setSoundFile must come before any of them. The first draw after setSoundFile scales every
 * frame's gain to the current view height and keeps the result, and later draws reuse it, shifted
 * by offset. The converters treat a pixel as one frame, so seconds map to pixels through sample
 * rate over samples per frame.
 */
package com.elvatra.video.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import soundfile.SoundFile;

/**
 * The song screen's waveform: one pixel column per mp3 frame, its height from the frame's gain,
 * with the selection, the playback line and a time label every five seconds. offset is the
 * first frame shown at the left edge.
 */
public class WaveformView extends View {

    public interface WaveformListener {
    }

    public WaveformListener listener;
    public SoundFile soundFile;
    public boolean initialized;
    /**
     * selectionStart and selectionEnd are frame indexes, and the selection runs from start up to
     * but not including end.
     */
    public int selectionStart;
    public int selectionEnd;
    public int offset;
    /**
     * -1 keeps the playback line hidden, since it is drawn only at or past offset.
     */
    public int playbackPos = -1;
    /** Half-heights of the columns in pixels for the current view height; null until drawn. */
    public int[] cachedHeights;
    public float density = 1.0F;
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint();
    private final Paint unselectedPaint = new Paint();
    private final Paint playbackPaint = new Paint();

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12);
        selectedPaint.setColor(Color.rgb(129, 199, 132));
        unselectedPaint.setColor(Color.rgb(120, 144, 156));
        playbackPaint.setColor(Color.YELLOW);
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        cachedHeights = null;
        initialized = true;
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    public int maxPos() {
        return soundFile.getNumFrames();
    }

    public double pixelsToSeconds(int pixels) {
        return (double) pixels * soundFile.getSamplesPerFrame() / soundFile.getSampleRate();
    }

    public int secondsToPixels(double seconds) {
        // Rounds to the nearest pixel: at 44100 Hz and 1152 samples per frame, 5 seconds is 191.41
        // + 0.5, which gives 191.
        return (int) (seconds * soundFile.getSampleRate() / soundFile.getSamplesPerFrame() + 0.5D);
    }

    public int pixelsToMillisecs(int pixels) {
        // With the same file, 38 pixels is 38000 × 1152 / 44100 = 992.65 ms, rounded to 993.
        return (int) (pixels * 1000.0D * soundFile.getSamplesPerFrame() / soundFile.getSampleRate() + 0.5D);
    }

    public int millisecsToPixels(int millisecs) {
        return (int) (millisecs * (double) soundFile.getSampleRate() / (1000.0D * soundFile.getSamplesPerFrame()) + 0.5D);
    }

    /** One pixel is one frame, so frames convert as pixels do. */
    public int secondsToFrames(double seconds) {
        return secondsToPixels(seconds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null) {
            return;
        }
        int height = getMeasuredHeight();
        int centre = height / 2;
        if (cachedHeights == null) {
            int[] gains = soundFile.getFrameGains();
            // Starting at 1 keeps the division below from being by zero when every gain is 0.
            int max = 1;
            for (int i = 0; i < soundFile.getNumFrames(); i++) {
                max = Math.max(max, gains[i]);
            }
            cachedHeights = new int[soundFile.getNumFrames()];
            for (int i = 0; i < cachedHeights.length; i++) {
                // The loudest frame reaches one pixel short of the centre: with height 201 (centre
                // 100), max 50 and gain 25, the half-height is 25 × 99 / 50 = 49.
                cachedHeights[i] = gains[i] * (centre - 1) / max;
            }
        }
        // Drawing stops at the last frame when the file ends before the right edge, and a negative
        // width draws nothing.
        int width = Math.min(getMeasuredWidth(), cachedHeights.length - offset);
        for (int x = 0; x < width; x++) {
            int frame = offset + x;
            Paint paint = frame >= selectionStart && frame < selectionEnd ? selectedPaint : unselectedPaint;
            // The line runs from centre - h to centre + 1 + h, so even a zero gain leaves a short
            // line at the centre.
            canvas.drawLine(x, centre - cachedHeights[frame], x, centre + 1 + cachedHeights[frame], paint);
        }
        if (playbackPos >= offset && playbackPos - offset < getMeasuredWidth()) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, height, playbackPaint);
        }
        int step = secondsToPixels(5.0D);
        // The first label sits on the smallest multiple of step at or past offset: with offset 200
        // and step 191, (200 + 190) / 191 × 191 = 382, drawn at x 182.
        for (int pos = (offset + step - 1) / step * step; step > 0 && pos - offset < width; pos += step) {
            // Rounded to whole seconds: 191 pixels is 4.99 s, shown as 5.
            canvas.drawText(String.valueOf((int) (pixelsToSeconds(pos) + 0.5D)), pos - offset + 2 * density, height - 2 * density, textPaint);
        }
    }
}
