/*
 * Sets the given typeface on a TextPaint, so text drawn with that paint uses it.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

/**
 * Puts a retrieved typeface on a paint.
 */
public class FontLoader {

	public void apply(Context context, TextPaint paint, Typeface typeface) {
		paint.setTypeface(typeface);
	}
}
