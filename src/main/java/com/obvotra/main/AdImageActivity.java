package com.obvotra.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenlaro.library.activity.BaseActivity;
import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.R;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ad_iamge_activity)
public class AdImageActivity extends BaseActivity {

    @ViewById(R.id.imageView_ad_image)
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.noStatusBar(this);
    }

    @AfterViews
    void initView() {
        // The disk cache is off, so Glide reads AppSettings.adImageFile each time instead of
        // keeping a cached copy of an earlier ad.
        Glide.with(this).load(AppSettings.adImageFile).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);

        // After 3000 ms message 0 leaves for the main screen, the same path the skip text takes.
        handler.sendEmptyMessageDelayed(0, 3000);

    }

    @Click(R.id.textView_ad_toMain)
    void click() {
        turnOff();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    turnOff();
                    break;
            }
        }
    };

    /**
     * Finishes after starting MainActivity_ so back from the main screen does not return to the
     * ad.
     */
    private void turnOff() {
        Intent intent = new Intent(this, MainActivity_.class);
        startActivity(intent);
        finish();
    }
}
