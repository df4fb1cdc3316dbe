package com.fenlaro.library.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenlaro.library.view.LoadingDialog;

public class BaseActivity extends AppCompatActivity {

    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares LoadingDialog's single instance with BaseFragment, so the newest one wins.
        loadingDialog = LoadingDialog.getInstance(this);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Makes the toolbar the action bar with a back arrow. The title is left to the layout's own
     * title view.
     */
    public void initToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void showLoading() {
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    public void showLoading(boolean cancelable) {
        loadingDialog.setCancelable(cancelable);
        showLoading();
    }

    public void stopLoading() {
        if (loadingDialog == null) return;
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A finger-down outside the focused input closes the soft keyboard; the touch still goes
        // on to the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && imm.hideSoftInputFromWindow(v.getWindowToken(), 0)) {
                    keyboardHided();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True when v is an EditText and the touch falls outside it.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            return event.getX() < location[0] || event.getX() > location[0] + v.getWidth()
                    || event.getY() < location[1] || event.getY() > location[1] + v.getHeight();
        }
        return false;
    }

    /**
     * Hook run after a touch outside hid the soft keyboard; empty by default.
     */
    public void keyboardHided() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLoading();
    }
}
