/*
 * Routes font results into the holder's typeface request. A retrieved typeface, or the stored
 * fallback when retrieval fails, completes that request unless the wrapper has been cancelled.
 */
package app.font;

import android.graphics.Typeface;

import androidx.annotation.RestrictTo;

import typeface.TypefaceRequest;
import typeface.TypefaceRequestHolder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class FontCallbackWrapper extends FontCallback {

    public final FontHolder holder;
    public final Typeface fallbackTypeface;

    // Once set, retrieved typefaces are no longer applied.
    public boolean cancelled;

    public FontCallbackWrapper(FontHolder holder, Typeface fallbackTypeface) {
        this.fallbackTypeface = fallbackTypeface;
        this.holder = holder;
    }

    @Override
    public void onFontRetrieved(Typeface typeface, boolean fontWasFallback) {
        applyFont(typeface);
    }

    @Override
    public void onFontRequestFailed(int reason) {
        applyFont(fallbackTypeface);
    }

    public void applyFont(Typeface typeface) {
        if (!cancelled) {
            // The holder must really be a TypefaceRequestHolder, or this cast throws
            // ClassCastException.
            TypefaceRequest holderRequest = ((TypefaceRequestHolder)holder).request;
            // Pending is cleared only when this call completed the request; if tryComplete returns
            // false, the pending flag is left untouched.
            if(holderRequest.tryComplete(typeface)) {
                holderRequest.setPending(false);
            }
        }
    }

    public interface FontHolder {
    }
}
