package com.fenlaro.library.util;

import android.os.Build;

public class CpuUtils {

    /**
     * The device's main ABI, e.g. "arm64-v8a".
     */
    public static String getCpuType() {
        return Build.CPU_ABI;
    }
}
