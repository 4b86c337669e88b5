// Stand-in for a SpinKit spinner style: an arc that turns with the ProgressBar's indeterminate level.
package spinner;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import drawable.SpinnerDrawable;

public class SpinnerAnimation extends SpinnerDrawable {
    public SpinnerAnimation() {
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        RectF box = new RectF(getBounds());
        float stroke = Math.min(box.width(), box.height()) / 10f;
        paint.setStrokeWidth(stroke);
        box.inset(stroke, stroke);
        canvas.drawArc(box, getLevel() * 360f / 10000f, 270f, false, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }
}
