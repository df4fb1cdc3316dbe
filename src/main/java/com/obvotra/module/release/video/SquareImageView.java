package com.obvotra.module.release.video;

import android.content.Context;
import android.widget.ImageView;

/**
 * A thumbnail whose height follows its width, for the cover frame strip.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
