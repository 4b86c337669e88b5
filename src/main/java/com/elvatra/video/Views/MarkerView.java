/*
 * A plain ImageView that only keeps the MarkerListener handed to setListener and adds no drawing
 * or touch handling of its own.
 */
package com.elvatra.video.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A start or end marker of the song screen's selection. setAlpha(int) is the image's alpha.
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
    }

    public MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }
}
