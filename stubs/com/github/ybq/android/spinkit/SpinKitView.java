// Stand-in for SpinKit's SpinKitView: a ProgressBar that shows the spinner drawable it is given.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
    }

    public SpinKitView(Context context, AttributeSet attrs) {
        // SpinKit's style and colour attributes are not read here.
        super(context, attrs);
    }
}
