package com.obvotra;

import android.app.Application;

import cn.leancloud.chatkit.LCChatKit;

import com.fenlaro.library.util.FileUtils;
import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.module.leancloud.CustomUserProvider;
import com.obvotra.setting.AppSettings;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * Sets up what the screens expect before the first one opens: the settings' context, screen width
 * and folders, the EventBus index, the chat profile provider, and the server's constants.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.builder().addIndex(new MyEventBusIndex()).installDefaultEventBus();
        AppSettings.applicationContext = this;
        AppSettings.context = this;
        AppSettings.isLoggable = BuildConfig.LOG_DEBUG;
        AppSettings.width = ScreenUtils.getWidth(this);
        AppSettings.CACHE_DIRECTORY = FileUtils.getCacheDir(this, "picture");
        AppSettings.adImageFile = new File(getFilesDir(), "splash");
        LCChatKit.getInstance().setProfileProvider(CustomUserProvider.getInstance());
        AppSettings.getConstants();
    }

    /**
     * MainActivity's second back press calls this to leave the app.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
