/*
 * Hosts the trend detail screen and its toolbar, whose right icon forwards to the fragment's
 * share. When a touch lands outside the focused text field, it hides the soft keyboard and then
 * tells the fragment to clear its target through keyboardHided. Activity results are passed on to
 * the share and login-auth helpers.
 */
package com.obvotra.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ActivityUtils;
import com.obvotra.R;
import com.obvotra.module.account.LoginAuthUtils;
import com.obvotra.module.home.data.source.HomeSource;
import com.obvotra.module.share.ShareUtils;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.common_toolbar_activity)
public class TrendsDetailActivity extends BaseActivity {

    @ViewById
    TextView textViewTitle;
    @ViewById
    Toolbar toolbar;
    @ViewById
    ImageView imageViewRight;

    private TrendsDetailFragment_ myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field because share and keyboardHided call into the fragment later.
        myFragment = (TrendsDetailFragment_) getSupportFragmentManager().findFragmentById(R.id.frame_common_container);

        if (myFragment == null) {
            myFragment = TrendsDetailFragment_.newInstance(getIntent().getExtras());
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(),
                    myFragment, R.id.frame_common_container);
        }

        new TrendsDetailPresenter(new HomeSource(), myFragment);
    }

    @AfterViews
    void initViews() {
        initToolbar(toolbar);
        textViewTitle.setText("动态详情");
        imageViewRight.setImageResource(R.mipmap.title_more_icon);
        imageViewRight.setVisibility(View.VISIBLE);
    }

    @Click(R.id.imageViewRight)
    void share() {
        myFragment.share();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ShareUtils.onActivityResult(this, requestCode, resultCode, data);

        LoginAuthUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void keyboardHided() {
        super.keyboardHided();

        myFragment.clearTarget();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;

        // Only a down event can close the keyboard; every other event goes straight to the window
        // and then to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

            if (isShouldHideInput(v, ev)) {
                // When the keyboard really closed, the down event is not passed to the views, so
                // that tap only closes the keyboard; if nothing was hidden, the event is
                // dispatched normally.
                if (imm != null && imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
                    keyboardHided();
                } else {
                    result = super.dispatchTouchEvent(ev);
                }
            } else {
                result = super.dispatchTouchEvent(ev);
            }
        } else {
            result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }

        return result;
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // The focused view must be an EditText; for any other view, or for none, the keyboard
        // stays open.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // The box runs from the field's left edge to AppSettings.width and from its top to its
            // bottom. For a field at top 1500 with height 100, a tap at y 1550 keeps the keyboard
            // and a tap at y 800 hides it.
            if (event.getX() > left && event.getX() < AppSettings.width
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }

        return false;
    }
}
