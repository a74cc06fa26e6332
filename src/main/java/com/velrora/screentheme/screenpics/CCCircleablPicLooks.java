package com.velrora.screentheme.screenpics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that draws its picture clipped to the largest circle that fits in the view.
 */
public class CCCircleablPicLooks extends ImageView {

    private final Path circle = new Path();

    public CCCircleablPicLooks(Context context) {
        super(context);
    }

    public CCCircleablPicLooks(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        circle.reset();
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
