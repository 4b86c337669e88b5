/*
 * Scales any bitmap to exactly 480x720 with filtering on, and keeps no instance state. The
 * constants give the frame size that other code can read.
 */
package utils;

import android.graphics.Bitmap;

/**
 * Brings a bitmap to the slideshow's frame size, 480x720, the size of every rendered frame.
 */
public final class BitmapScaler {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 720;

    private BitmapScaler() {
    }

    /** Stretches the bitmap to 480x720, so a frame overlay meets the video's edges. */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        // Aspect ratio is not kept: a 1000x1000 input is scaled by 0.48 across and 0.72 down,
        // which makes square content look taller.
        return Bitmap.createScaledBitmap(bitmap, WIDTH, HEIGHT, true);
    }
}
