/*
 * Holds the paints and derived colors used to draw a shadow's corners and edges. The constructor
 * builds the paints and calls setShadowColor, which turns one base color into three alpha steps
 * and gives shadowPaint the strongest of them. The static color and position arrays pair up by
 * index as gradient stops.
 */
package material.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.graphics.ColorUtils;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class ShadowRenderer {

  /**
   * Three slots, one for each entry of positions.
   */
  public static final int[] colors = new int[3];
  public static final float[] positions = new float[] {0.0f, .5f, 1f};
  /**
   * Four slots, one for each entry of extendedPositions.
   */
  public static final int[] extendedColors = new int[4];
  public static final float[] extendedPositions = new float[] {0.0f, 0.0f, .5f, 1f};
  public final Path cornerShadowPath;
  public Paint transparentPaint;
  @NonNull public final Paint shadowPaint;
  @NonNull public final Paint cornerPaint;
  @NonNull public final Paint edgePaint;
  // Shadow colors derived from the current shadow color
  public int shadowStartColor;
  public int shadowMiddleColor;
  public int shadowEndColor;

  /** Instantiates a new ShadowRenderer. */
  public ShadowRenderer() {
    cornerShadowPath = new Path();

    shadowPaint = new Paint();
    // Must come after the shadowPaint assignment, because setShadowColor writes to shadowPaint.
    setShadowColor(Color.BLACK);

    transparentPaint = new Paint();
    transparentPaint.setColor(Color.TRANSPARENT);

    cornerPaint = new Paint(Paint.DITHER_FLAG);
    cornerPaint.setStyle(Paint.Style.FILL);
    // Starts from cornerPaint's dither flag and fill style.
    edgePaint = new Paint(cornerPaint);
  }
  public final void setShadowColor(int shadowColor) {
    // Alpha steps down 68, 20, 0 out of 255. With a black base that is about 27% opacity, then
    // about 8%, then fully transparent.
    shadowStartColor = ColorUtils.setAlphaComponent(shadowColor, 68);
    shadowMiddleColor = ColorUtils.setAlphaComponent(shadowColor, 20);
    shadowEndColor = ColorUtils.setAlphaComponent(shadowColor, 0);
    shadowPaint.setColor(shadowStartColor);
  }
}
