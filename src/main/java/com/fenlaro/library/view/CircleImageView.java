package com.fenlaro.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws its image inside a circle, with an optional badge icon on the lower right.
 */
public class CircleImageView extends ImageView {

    private Path path = new Path();
    private Drawable rightIcon;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A resource id of 0 or less removes the badge.
     */
    public void setRightIcon(int resId) {
        rightIcon = resId > 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width, height);
        path.reset();
        path.addCircle(width / 2f, height / 2f, size / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        if (rightIcon != null) {
            // A third of the circle, in the corner of the square around it.
            int icon = size / 3;
            int right = (width + size) / 2;
            int bottom = (height + size) / 2;
            rightIcon.setBounds(right - icon, bottom - icon, right, bottom);
            rightIcon.draw(canvas);
        }
    }
}
