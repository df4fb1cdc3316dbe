/*
 * AppBarLayout scrolling behavior with no added logic; the two-argument constructor lets layouts
 * declare it through XML attributes.
 */
package com.fenlaro.library.view;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

public class ViewPagerBehavior extends AppBarLayout.ScrollingViewBehavior{
    public ViewPagerBehavior() {
    }

    public ViewPagerBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
