/*
 * Measures a RelativeLayout to the largest size that fits the offered space while keeping a design
 * width-to-height ratio. The ratio comes from two integer layout attributes.
 */
package com.elvatra.magic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import adconfig.AdsConfig;

public class ScaleRelativeLayout extends RelativeLayout {
    public int designHeight = 360;
    public int designWidth = 640;

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 1 is read as height and index 0 as width. These defaults of 720 and 480 replace
        // the field initializers whenever an attribute is absent.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, AdsConfig.scaleLayoutAttrs);
        designHeight = attributeArray.getInt(1, 720);
        designWidth = attributeArray.getInt(0, 480);
        attributeArray.recycle();
    }


    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (designHeight == designWidth) {
            // Measuring continues past this branch, so the final measure with the fitted size is
            // the one that takes effect.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
        int w = MeasureSpec.getSize(widthMeasureSpec);

        int h = MeasureSpec.getSize(heightMeasureSpec);

        // rH = rW * (eH / eW)
        int resH = (int) ((float) (designHeight * w) / designWidth);

        int resW;

        if (resH > h) { // too tall

            resW = (int) ((float) (designWidth * h) / designHeight);

            resH = h;

        } else {

            // The scaled height fits, so the full offered width is kept.
            resW = w;

        }
        w = resW;

        h = resH;

        // EXACTLY forces the fitted size on the children.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}
