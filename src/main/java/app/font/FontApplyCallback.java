/*
 * Wraps another font callback so that a retrieved typeface is first applied to a text paint
 * through the loader and then reported onward. Failures skip the paint and go straight to the
 * wrapped callback.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;

public final class FontApplyCallback extends FontCallback {

	public final FontLoader applier;
	public final TextPaint paint;
	public final Context context;
	public final FontCallback delegate;

	public FontApplyCallback(FontLoader applier, Context context, TextPaint paint, FontCallback delegate) {
		this.applier = applier;
		this.context = context;
		this.paint = paint;
		this.delegate = delegate;
	}

	@Override
	public void onFontRetrieved(@NonNull Typeface typeface, boolean fontWasFallback) {
		// Applying before forwarding means the delegate already sees the paint updated with the
		// new typeface.
		applier.apply(context, paint, typeface);
		delegate.onFontRetrieved(typeface, fontWasFallback);
	}

	@Override
	public void onFontRequestFailed(int reason) {
		delegate.onFontRequestFailed(reason);
	}
}
