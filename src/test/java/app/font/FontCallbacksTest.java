/*
 * Checks three small pieces with Robolectric supplying the context and graphics classes. The first
 * is a callback that applies a retrieved typeface to a paint and then passes the event on. The
 * second is a wrapper that stores a result or a fallback typeface into a held request unless it
 * has been cancelled. The third is the shadow renderer, which derives three colours from one.
 */
package app.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;

import material.shadow.ShadowRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import typeface.TypefaceRequest;
import typeface.TypefaceRequestHolder;

@RunWith(RobolectricTestRunner.class)
public class FontCallbacksTest {

    @Test
    public void applyCallbackAppliesThenTellsItsDelegate() {
        TextPaint paint = new TextPaint();
        final Typeface[] seenOnPaint = new Typeface[1];
        final int[] failed = {0};
        FontCallback delegate = new FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean fontWasFallback) {
                // The paint is read at the moment the delegate is told, so a match proves the
                // typeface was set before the delegate ran.
                seenOnPaint[0] = paint.getTypeface();
            }

            @Override
            public void onFontRequestFailed(int reason) {
                failed[0] = reason;
            }
        };
        FontApplyCallback callback = new FontApplyCallback(new FontLoader(), RuntimeEnvironment.getApplication(), paint, delegate);
        callback.onFontRetrieved(Typeface.MONOSPACE, false);
        assertSame(Typeface.MONOSPACE, seenOnPaint[0]);
        // A failure is only forwarded, and the reason code reaches the delegate unchanged.
        callback.onFontRequestFailed(3);
        assertEquals(3, failed[0]);
    }

    @Test
    public void wrapperAppliesTheFallbackOnFailureAndNothingOnceCancelled() {
        TypefaceRequest request = new TypefaceRequest();
        FontCallbackWrapper wrapper = new FontCallbackWrapper(new TypefaceRequestHolder(request), Typeface.SERIF);
        // On failure, the fallback given to the constructor (here SERIF) is stored in the request,
        // and the request stops being pending.
        wrapper.onFontRequestFailed(1);
        assertSame(Typeface.SERIF, request.typeface);
        assertFalse(request.pending);

        TypefaceRequest later = new TypefaceRequest();
        FontCallbackWrapper cancelled = new FontCallbackWrapper(new TypefaceRequestHolder(later), Typeface.SERIF);
        // Once cancelled, even a successful result leaves the request as it was created: with no
        // typeface and still pending.
        cancelled.cancelled = true;
        cancelled.onFontRetrieved(Typeface.MONOSPACE, false);
        assertNull(later.typeface);
        assertTrue(later.pending);
    }

    @Test
    public void shadowColorGivesThreeAlphas() {
        ShadowRenderer renderer = new ShadowRenderer();
        renderer.setShadowColor(Color.RED);
        // Red keeps its RGB in all three colours and only alpha changes, to 68, 20 and 0. The
        // paint takes the first of these.
        assertEquals(Color.argb(68, 255, 0, 0), renderer.shadowStartColor);
        assertEquals(Color.argb(20, 255, 0, 0), renderer.shadowMiddleColor);
        assertEquals(Color.argb(0, 255, 0, 0), renderer.shadowEndColor);
        assertEquals(renderer.shadowStartColor, renderer.shadowPaint.getColor());
    }
}
