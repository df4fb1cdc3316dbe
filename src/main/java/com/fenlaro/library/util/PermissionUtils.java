/*
 * Checks and requests single runtime permissions, splitting on whether the device runs API 23 (M)
 * or later. checkPermission only reads state. requestPermission and hasrRequestedPermission start
 * a system request with request code 1 when the permission is missing, so the answer arrives later
 * at the activity's onRequestPermissionsResult under that code.
 */
package com.fenlaro.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;

public class PermissionUtils {
    public static boolean checkPermission(Context appContext, String permission) {
        boolean hasPermission = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Context.checkSelfPermission is called by reflection; any failure lands in the
                // empty catch and leaves the result false.
                Class<?> returnType = Class.forName("android.content.Context");
                Method checkSelfPermission = returnType.getMethod("checkSelfPermission", String.class);
                int result = (int) checkSelfPermission.invoke(appContext, permission);
                hasPermission = result == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {

            }

        } else {
            PackageManager localPackageManager = appContext.getPackageManager();
            // Below M the package manager answers; 0 is the value of
            // PackageManager.PERMISSION_GRANTED.
            if (localPackageManager.checkPermission(permission, appContext.getPackageName()) == 0) {
                hasPermission = true;
            }
        }
        return hasPermission;
    }

    public static void requestPermission(Activity activity, String permission) {
        // Below M nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Both branches send the same request; the rationale check only splits them, and
                // no explanation is shown here.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // 如果App的权限申请曾经被用户拒绝过，就需要在这里跟用户做出解释
                    // 然后再重新申请权限

                    ActivityCompat.requestPermissions(activity, new String[]{permission},
                            1);

                } else {
                    // 进行权限请求
                    ActivityCompat.requestPermissions(activity,
                            new String[]{permission},
                            1);
                }

            }
        }
    }

    public static boolean hasrRequestedPermission(Activity activity, String permission) {
        // Starts true, so devices below M and already granted permissions report true; false means
        // a request has just been started and its result comes through the callback.
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    // 如果App的权限申请曾经被用户拒绝过，就需要在这里跟用户做出解释
                    // 然后再重新申请权限

                    ActivityCompat.requestPermissions(activity, new String[]{permission},
                            1);

                } else {
                    // 进行权限请求
                    ActivityCompat.requestPermissions(activity,
                            new String[]{permission},
                            1);
                }

            }
        }
        return hasPermission;
    }

}
