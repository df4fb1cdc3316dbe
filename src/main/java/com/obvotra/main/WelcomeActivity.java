/*
 * Splash screen. onCreate logs in from the stored token, hides the status bar, clears the temp
 * cache folder on a background thread and schedules message 1 after 2000 ms. Message 1 routes a
 * first launch (no stored versionName) to the guide, a non-empty ad image file to the ad screen
 * and anything else to the main screen, then finishes. Tapping button5 skips the wait by
 * cancelling message 1 and opening the main screen directly. onDestroy also cancels the message,
 * so a splash closed early starts nothing.
 */
package com.obvotra.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.fenlaro.library.util.AppUtils;
import com.fenlaro.library.util.FileUtils;
import com.fenlaro.library.util.LogUtils;
import com.fenlaro.library.util.ScreenUtils;
import com.fenlaro.library.util.WgUtils;
import com.obvotra.R;
import com.obvotra.module.account.LoginUtils;
import com.obvotra.setting.AppSettings;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.welcome_activity)
public  class WelcomeActivity extends RxAppCompatActivity {
    @ViewById(R.id.imageView_welcome_logo)
    ImageView imageView;
    @ViewById(R.id.textVersion)
    TextView textViewVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginUtils.tokenin();
        ScreenUtils.noStatusBar(this);
        deleteThread.start();
        handler.sendEmptyMessageDelayed(1,2000);
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(1);
        super.onDestroy();
    }

    @AfterViews
    void init() {
        imageView.setImageResource(R.mipmap.welcome_logo_pp);
        setVersionText();
    }

    private void setVersionText() {
    }


    @Click(R.id.button5)
    void click() {
        handler.removeMessages(1);
        startActivity(new Intent(this,MainActivity_.class));
        finish();
    }

    /**
     * Deletes the cache's temp folder off the main thread; a Thread can start only once, and
     * onCreate starts it once per instance.
     */
    Thread deleteThread = new Thread(new Runnable() {
        @Override
        public void run() {
            FileUtils.delFolder(FileUtils.getCacheDir(WelcomeActivity.this,"temp").getAbsolutePath());
        }
    });

    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if(msg.what==1){
                if (TextUtils.isEmpty(WgUtils.getSettingsString("versionName"))) {
                    // Stores the version code as a string, e.g. code 7 is saved as "7", so every
                    // later launch skips the guide.
                    WgUtils.setSettingsString("versionName", ""+AppUtils.getAppVersionCode(WelcomeActivity.this));
                    Intent intent = new Intent(WelcomeActivity.this, GuideActivity_.class);
                    startActivity(intent);
                } else {
                    // The ad screen needs the file to exist and be non-empty; a zero-length file
                    // falls through to the main screen.
                    if(AppSettings.adImageFile.exists()&&AppSettings.adImageFile.length()>0){
                        Intent intent = new Intent(WelcomeActivity.this, AdImageActivity_.class);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity_.class);
                        startActivity(intent);
                    }
                }
                LogUtils.i("handleMessage");
                finish();
            }
            if(msg.what==2){

            }
            super.handleMessage(msg);
        }
    };

}
