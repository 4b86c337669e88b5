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

    private static ScaleRelativeLayout measured(int width, int height) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.designWidth, "640")
                .addAttribute(R.attr.designHeight, "360")
                .build();
        ScaleRelativeLayout layout = new ScaleRelativeLayout(RuntimeEnvironment.getApplication(), attrs);
        layout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return layout;
    }

    @Test
    public void fitsTheDesignRatioInsideItsSpace() {
        ScaleRelativeLayout wide = measured(1280, 2000);
        assertEquals(1280, wide.getMeasuredWidth());
        assertEquals(720, wide.getMeasuredHeight());

        ScaleRelativeLayout tall = measured(1280, 360);
        assertEquals(640, tall.getMeasuredWidth());
        assertEquals(360, tall.getMeasuredHeight());
    }
}
