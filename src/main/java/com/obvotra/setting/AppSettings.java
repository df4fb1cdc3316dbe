package com.obvotra.setting;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenlaro.library.mvp.Response;
import com.fenlaro.library.mvp.ResponseObserver;
import com.fenlaro.library.setting.BaseAppSettings;
import com.fenlaro.library.util.WgUtils;
import com.obvotra.module.me.data.model.GetMessageSignatureResponse;
import com.obvotra.setting.data.model.City;
import com.obvotra.setting.data.model.CityList;
import com.obvotra.setting.data.model.CityResponse;
import com.obvotra.setting.data.model.ConstantsRequest;
import com.obvotra.setting.data.model.ConstantsResponse;
import com.obvotra.setting.data.model.Province;
import com.obvotra.setting.data.model.TokenRequest;
import com.obvotra.setting.data.model.TokenResponse;
import com.obvotra.setting.data.model.UpdateConstantEvent;
import com.obvotra.setting.data.source.GlobalSource;
import com.obvotra.setting.oss.OssService;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The app's global state. The library's statics (applicationContext, userCookie,
 * loginHeaderParam, ...) are inherited, so both class names reach the same fields. The application
 * sets applicationContext, context, width, CACHE_DIRECTORY and adImageFile at start.
 */
public class AppSettings extends BaseAppSettings {

    public static Context context;

    /**
     * "0" while nobody is logged in, as after a logout.
     */
    public static String userId = "0";
    public static String nickname = "";
    public static String headImgUrl;
    public static int authenticationType;

    /**
     * Screen width in px.
     */
    public static int width;
    public static String pageSize = "10";

    /**
     * Gives the time anchor of the first page of a list.
     */
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static boolean hasTalent = true;
    public static boolean hasVideo = true;

    /**
     * The server's constants; null until the first answer of getConstants.
     */
    public static ConstantsResponse constants;

    public static File CACHE_DIRECTORY;
    public static File adImageFile;

    public static GetMessageSignatureResponse messageSignature;
    public static UsersCache usersCache = new UsersCache();

    /**
     * Trend id -> the local file of a video the user has just released.
     */
    public static Map<String, Uri> videoInfo = new HashMap<>();

    /**
     * Fetches the constants, then the city list and the splash image where their versions
     * changed. UpdateConstantEvent is posted whenever constants are known.
     */
    public static void getConstants() {
        new GlobalSource().getConstants(new ConstantsRequest("android"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ConstantsResponse>() {
                    @Override
                    public void onResult(Response<ConstantsResponse> response) {
                        if (response.isSuccess()) {
                            constants = response.getResult();
                            getCitys();
                            getSplash();
                        }
                        if (constants != null) {
                            EventBus.getDefault().post(new UpdateConstantEvent());
                        }
                    }
                });
    }

    /**
     * Fetches an upload token and hands it to OssService, which then uploads its file.
     */
    public static void getFileToken(int type, String resolution) {
        new GlobalSource().getFileToken(new TokenRequest(type, resolution))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<TokenResponse>() {
                    @Override
                    public void onResult(Response<TokenResponse> response) {
                        if (response.isSuccess()) {
                            OssService.getDefault().asyncPutFile(response.getResult(), true);
                        }
                    }
                });
    }

    /**
     * Saves the city list as the "City" object that the city pickers read; the setting "cities"
     * keeps the version saved.
     */
    private static void getCitys() {
        final String version = constants.getCitiesUrlVersion();
        if (TextUtils.equals(version, WgUtils.getSettingsString("cities"))
                && applicationContext.getFileStreamPath("City").exists()) {
            return;
        }
        new GlobalSource().getCitys(constants.getCitiesUrl())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<CityResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("getCitys", e.toString());
                    }

                    @Override
                    public void onNext(CityResponse response) {
                        ArrayList<Province> provinces = new ArrayList<>(response.getData());
                        ArrayList<ArrayList<City>> citys = new ArrayList<>();
                        for (Province province : provinces) {
                            citys.add(new ArrayList<>(province.getCitys()));
                        }
                        if (object2File(new CityList(provinces, citys), "City")) {
                            WgUtils.setSettingsString("cities", version);
                        }
                    }
                });
    }

    /**
     * Downloads the splash ad into adImageFile; the setting "splash" keeps the version saved. No
     * splash URL removes the ad.
     */
    private static void getSplash() {
        final String version = constants.getSplashVersion();
        if (TextUtils.isEmpty(constants.getSplashUrl())) {
            adImageFile.delete();
            return;
        }
        if (TextUtils.equals(version, WgUtils.getSettingsString("splash")) && adImageFile.exists()) {
            return;
        }
        new GlobalSource().getAdImage(constants.getSplashUrl())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WgUtils.setSettingsString("splash", "");
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        try (InputStream in = body.byteStream();
                             OutputStream out = new FileOutputStream(adImageFile)) {
                            byte[] buffer = new byte[4096];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                            WgUtils.setSettingsString("splash", version);
                        } catch (Exception e) {
                            adImageFile.delete();
                            WgUtils.setSettingsString("splash", "");
                        }
                    }
                });
    }

    /**
     * Serializes the object into the app's private file of that name, which
     * FileUtils.file2Object reads back.
     */
    static boolean object2File(Serializable object, String name) {
        try (FileOutputStream file = applicationContext.openFileOutput(name, Context.MODE_PRIVATE);
             ObjectOutputStream out = new ObjectOutputStream(file)) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            Log.e("object2File", e.toString());
            return false;
        }
    }
}
