/*
 * Each constant draws its own transition in draw and carries a display title, a thumbnail drawable
 * and a sound resource. draw paints onto a canvas the size of the bitmaps, with progress running
 * from 0 to 1. Enum name() and toString() give the constant's name, so renaming a constant changes
 * its stored value, while editing the name field changes only the title.
 */
package model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import videoeditor.videomaker.slideshow.R;

/**
 * The slideshow themes: each one a transition from one photo to the next, with the thumbnail shown
 * in the theme list and the sound played with it. A theme is stored by its constant's name
 * (toString()).
 */
public enum Theme {
    FADE("Fade", R.drawable.theme_fade, R.raw.theme_fade) {
        @Override
        public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            canvas.drawBitmap(from, 0, 0, null);
            Paint paint = new Paint();
            // Alpha grows with progress: at 0.5 the second bitmap is drawn at alpha 127 over the
            // first.
            paint.setAlpha((int) (progress * 255));
            canvas.drawBitmap(to, 0, 0, paint);
        }
    },
    SLIDE("Slide", R.drawable.theme_slide, R.raw.theme_slide) {
        @Override
        public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            // Both bitmaps move left together: at progress 0.25 on a 1000-pixel canvas, from sits
            // at -250 and to at 750.
            float x = progress * canvas.getWidth();
            canvas.drawBitmap(from, -x, 0, null);
            canvas.drawBitmap(to, canvas.getWidth() - x, 0, null);
        }
    },
    SLIDE_UP("Slide Up", R.drawable.theme_slide_up, R.raw.theme_slide_up) {
        @Override
        public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            // Works as SLIDE does but upwards, with the offset taken from the canvas height.
            float y = progress * canvas.getHeight();
            canvas.drawBitmap(from, 0, -y, null);
            canvas.drawBitmap(to, 0, canvas.getHeight() - y, null);
        }
    },
    ZOOM("Zoom", R.drawable.theme_zoom, R.raw.theme_zoom) {
        @Override
        public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            canvas.drawBitmap(from, 0, 0, null);
            // save and restore keep the scale out of later drawing; the scale is about the centre,
            // from nothing at 0 to full size at 1.
            canvas.save();
            canvas.scale(progress, progress, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            canvas.drawBitmap(to, 0, 0, null);
            canvas.restore();
        }
    },
    WIPE("Wipe", R.drawable.theme_wipe, R.raw.theme_wipe) {
        @Override
        public void draw(Canvas canvas, Bitmap from, Bitmap to, float progress) {
            canvas.drawBitmap(from, 0, 0, null);
            canvas.save();
            // Only the left part, up to progress × width, shows to: at 0.4 on 1000 pixels, that is
            // the first 400 columns.
            canvas.clipRect(0, 0, progress * canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(to, 0, 0, null);
            canvas.restore();
        }
    };

    /** The title shown in the theme list. */
    public final String name;
    public final int thumbnail;
    public final int soundResource;

    Theme(String name, int thumbnail, int soundResource) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.soundResource = soundResource;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public int getSoundResource() {
        return soundResource;
    }

    /**
     * Draws one frame of the step from one photo to the next, both already at the canvas size:
     * progress 0 shows only from, 1 only to.
     */
    public abstract void draw(Canvas canvas, Bitmap from, Bitmap to, float progress);
}
