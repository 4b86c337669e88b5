/*
 * Abstract callback with one success method, which gets the typeface and a fallback flag, and one
 * failure method, which gets a reason code.
 */
package app.font;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

/**
 * Told when a font request ends.
 */
public abstract class FontCallback {

	public abstract void onFontRetrieved(@NonNull Typeface typeface, boolean fontWasFallback);

	public abstract void onFontRequestFailed(int reason);
}
