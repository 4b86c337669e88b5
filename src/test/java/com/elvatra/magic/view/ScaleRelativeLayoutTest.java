/*
 * Checks that ScaleRelativeLayout, given a design width and height as attribute strings, measures
 * itself to the largest box of that aspect ratio that fits inside exact width and height specs.
 * create builds a fresh layout from the two attributes, and measure applies EXACTLY specs and
 * returns the same layout so a test can read the measured size in one expression.
 */
package com.elvatra.magic.view;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import videoeditor.videomaker.slideshow.R;

@RunWith(RobolectricTestRunner.class)
public class ScaleRelativeLayoutTest {

    private static ScaleRelativeLayout create(String designWidth, String designHeight) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.designWidth, designWidth)
                .addAttribute(R.attr.designHeight, designHeight)
                .build();
        return new ScaleRelativeLayout(RuntimeEnvironment.getApplication(), attrs);
    }

    private static ScaleRelativeLayout measure(ScaleRelativeLayout layout, int width, int height) {
        // EXACTLY specs give the layout a fixed space, so the measured size depends only on the
        // design ratio and that space.
        layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return layout;
    }

    @Test
    public void fitsTheDesignRatioInsideItsSpace() {
        // 640x360 is a 16:9 design; in 1280x2000 the width limits it, giving a height of 1280 *
        // 360 / 640 = 720.
        ScaleRelativeLayout wide = measure(create("640", "360"), 1280, 2000);
        assertEquals(1280, wide.getMeasuredWidth());
        assertEquals(720, wide.getMeasuredHeight());

        // Here the height limits it: 360 * 640 / 360 = 640 wide.
        ScaleRelativeLayout tall = measure(create("640", "360"), 1280, 360);
        assertEquals(640, tall.getMeasuredWidth());
        assertEquals(360, tall.getMeasuredHeight());
    }

    @Test
    public void eachLayoutKeepsItsOwnRatio() {
        // Both layouts exist at once, so a ratio shared between instances would show up in the
        // results.
        ScaleRelativeLayout portrait = create("480", "720");
        ScaleRelativeLayout landscape = create("640", "360");
        // Portrait 480:720 in a 720 square is height-bound (720 * 480 / 720 = 480 wide); landscape
        // 640:360 is width-bound (720 * 360 / 640 = 405 high).
        assertEquals(480, measure(portrait, 720, 720).getMeasuredWidth());
        assertEquals(405, measure(landscape, 720, 720).getMeasuredHeight());
    }
}
