/*
 * Gathers device facts for the app: an identifier built from Build fields, the hardware serial
 * and, when READ_PHONE_STATE is granted, the phone's device id; memory figures from
 * ActivityManager and /proc/meminfo; and total, free and usable space on the system partition and
 * on external storage. Most space and memory queries come in three layers: a method returning
 * bytes, a ...2 variant that divides by 1024 twice to whole megabytes, and a ...String variant
 * that passes the bytes to StringUtils.formatFileSize for display. getDeviceId and printSystemInfo
 * read the shared BaseAppSettings.applicationContext, so it must be set before they are called.
 * printSystemInfo calls most of the other methods and logs each result under a common prefix.
 */
package com.fenlaro.library.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenlaro.library.setting.BaseAppSettings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemUtils {

    /**
     * 获取设备Id 系统信息
     */
    public static String getDeviceId() {
        // The hardware-derived part is a UUID string of 36 characters in the 8-4-4-4-12 layout, so
        // removing its four hyphens leaves exactly 32 hex digits.
        String m_szDeviceId = getDeviceId2();
        m_szDeviceId = m_szDeviceId.replace("-", "");
        // Only with READ_PHONE_STATE granted is the phone id prepended, and getPhoneDeviceId
        // yields either the id followed by a bar or an empty string. The result is therefore
        // either the bare 32 hex digits or the id, a "|" and the 32 digits.
        if (PermissionUtils.checkPermission(BaseAppSettings.applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            m_szDeviceId = getPhoneDeviceId(BaseAppSettings.applicationContext) + m_szDeviceId;
        }
        return m_szDeviceId;
    }

    /**
     * 手机设备Id
     */
    private static String getPhoneDeviceId(Context context) {
        String phoneId = "";
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = null;
        try {
            // A SecurityException from the telephony service is logged and leaves szImei null, so
            // the phone id stays empty.
            szImei = TelephonyMgr.getDeviceId();
        } catch (SecurityException e) {
            LogUtils.e(e);
        }
        // A null id adds nothing, so the caller never gets a lone bar in front of the hex digits.
        if (szImei != null) {
            phoneId = szImei + "|";
        }
        return phoneId;
    }

    /**
     * 获取系统设备Id
     */
    private static String getDeviceId2() {
        // Builds a 15-character string: "35" followed by thirteen single digits, each the length
        // of one Build field modulo 10. A MODEL of 12 characters, for instance, contributes the
        // digit 2, and a BRAND of 7 contributes 7.
        String m_szDevIDShort = "35"
                + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);
        String serial = null;
        String UUID = null;
        try {
            // SERIAL is read by reflection. Any failure, including a missing field or a null value
            // whose toString throws, drops into the catch below.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            // Both hashCode results are ints widened to long by sign extension, so the upper 32
            // bits of each half are all zeros or all ones. After the hyphens are removed, hex
            // digits 1 to 8 are therefore 00000000 or ffffffff, following the sign of the first
            // hash, and digits 17 to 24 do the same for the serial hash.
            UUID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // With this fixed fallback text, the id depends only on the Build-field digits. Two
            // devices whose fields have the same lengths modulo 10 get the same id.
            serial = "serial";
            UUID = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        return UUID;
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceDesc() {
        // Six comma-separated fields in a fixed order: manufacturer, model, display build label,
        // CPU type from CpuUtils, Android release string and API level number.
        String str = Build.MANUFACTURER + "," + Build.MODEL + "," + Build.DISPLAY + "," + CpuUtils.getCpuType()
                + "," + Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
        return str;
    }

    /**
     * SDCard是否可用
     */
    public static boolean isSDCardReady() {
        // Readiness is decided entirely by FileUtils; the space methods below consult it before
        // touching external storage.
        return FileUtils.isSDCardReady();
    }

    /**
     * SDCard是否可写
     */
    public static boolean isSDWriteable() {
        // Writability is checked only once storage is ready; otherwise the result is false without
        // querying the external storage directory.
        if (isSDCardReady()) {
            return Environment.getExternalStorageDirectory().canWrite();
        } else {
            return false;
        }
    }

    private static void print(String entry, Object val) {
        // Each entry is logged at info level as "systemInfo>>>name : value", with the value turned
        // into text by string concatenation, so a null prints as "null".
        LogUtils.i("systemInfo>>>" + entry + " : " + val);
    }

    /**
     * 打印所有系统信息
     */
    public static void printSystemInfo() {
        print("isNetworkAvailable", NetworkUtils.isNetworkAvailable(BaseAppSettings.applicationContext));
        print("isNetworkConnected", NetworkUtils.isNetworkConnected(BaseAppSettings.applicationContext));
        // The numeric state is mapped to a label; any code other than 1 or 2 is logged as NONE.
        int networkState = NetworkUtils.getNetworkState(BaseAppSettings.applicationContext);
        // 2: 移动网络, 1: WIFI
        if (networkState == 2) {
            print("networkType", "MOBILE");
        } else if (networkState == 1) {
            print("networkType", "WIFI");
        } else {
            print("networkType", "NONE");

        }
        print("IsSDCardReady", isSDCardReady());
        print("isSDWriteable", isSDWriteable());
        print("SDCardRoot", FileUtils.getSDCardRoot());
        print("SystemSpaceTotalSize", getSystemSpaceTotalSizeString(BaseAppSettings.applicationContext));
        print("SystemSpaceFreeSize", getSystemSpaceFreeSizeString(BaseAppSettings.applicationContext));
        print("SystemSpaceUsableSize", getSystemSpaceUsableSizeString(BaseAppSettings.applicationContext));
        print("SDCardSpaceTotalSize", getSdCardSpaceTotalSizeString(BaseAppSettings.applicationContext));
        print("SDCardSpaceFreeSize", getSdCardSpaceFreeSizeString(BaseAppSettings.applicationContext));
        print("SDCardSpaceUsableSize", getSdCardSpaceUsableSizeString(BaseAppSettings.applicationContext));
        print("SystemTotalMem", getSystemTotalMemString(BaseAppSettings.applicationContext));
        print("SystemFreeMem", getSystemFreeMemString(BaseAppSettings.applicationContext));
        print("isSystemInLowMem", isSystemInLowMem(BaseAppSettings.applicationContext));
        print("SystemInLowMemSize", getSystemInLowMemSizeString(BaseAppSettings.applicationContext));
        print("ScreenWidthDip", ScreenUtils.getScreenWidthDip(BaseAppSettings.applicationContext));
        print("ScreenHeightDip", ScreenUtils.getScreenHeightDip(BaseAppSettings.applicationContext));
        print("ScreenWidth", ScreenUtils.getScreenWidth(BaseAppSettings.applicationContext));
        print("ScreenHeight", ScreenUtils.getScreenHeight(BaseAppSettings.applicationContext));
        print("ScreenDensity", ScreenUtils.getDensity(BaseAppSettings.applicationContext));
        print("ScreenDensityDpi", ScreenUtils.getDensityDpi(BaseAppSettings.applicationContext));
        print("ScreenDensityDpiX", ScreenUtils.getDpiX(BaseAppSettings.applicationContext));
        print("ScreenDensityDpiY", ScreenUtils.getDpiY(BaseAppSettings.applicationContext));
        print("Product", Build.PRODUCT);
        print("CPU_ABI", Build.CPU_ABI);
        print("TAGS", Build.TAGS);
        print("MODEL", Build.MODEL);
        print("VERSION_CODES.BASE", Build.VERSION_CODES.BASE);
        print("VERSION.SDK", Build.VERSION.SDK);
        print("VERSION.SDK_INT", Build.VERSION.SDK_INT);
        print("VERSION.CODENAME", Build.VERSION.CODENAME);
        print("VERSION.RELEASE", Build.VERSION.RELEASE);
        print("VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);
        print("DEVICE", Build.DEVICE);
        print("DISPLAY", Build.DISPLAY);
        print("BRAND", Build.BRAND);
        print("BOARD", Build.BOARD);
        print("FINGERPRINT", Build.FINGERPRINT);
        print("ID", Build.ID);
        print("MANUFACTURER", Build.MANUFACTURER);
        print("HOST", Build.HOST);
        print("USER", Build.USER);
        // Build.TIME is a millisecond timestamp, so it is formatted through DatetimeUtils rather
        // than printed raw.
        print("TIME", DatetimeUtils.formatDateTime(Build.TIME));
        print("TYPE", Build.TYPE);
    }

    /**
     * 获取进入内存不足状态的系统剩余空间
     */
    public static long getSystemInLowMemSize(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        // threshold is the available-memory level, in bytes, at which the system considers itself
        // low on memory.
        return outInfo.threshold;
    }

    /**
     * 获取进入内存不足状态的系统剩余空间，单位MB
     */
    public static long getSystemInLowMemSize2(Context context) {
        long size = getSystemInLowMemSize(context);
        // Integer division truncates: a threshold of 150,000,000 bytes gives 150,000,000 /
        // 1,048,576 ≈ 143.05, returned as 143 MB.
        size = size / 1024L / 1024L;
        return size;
    }

    /**
     * 获取进入内存不足状态的系统剩余空间，带单位的文件表达式
     */
    public static String getSystemInLowMemSizeString(Context context) {
        long size = getSystemInLowMemSize(context);
        String total = StringUtils.formatFileSize(context, size);
        return total;
    }

    /**
     * 系统内存是否是低内存
     */
    public static boolean isSystemInLowMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        // Returns the system's own low-memory flag rather than comparing availMem against
        // threshold here.
        return outInfo.lowMemory;
    }

    /**
     * 从/proc/meminfo读取系统总内存，单位b
     */
    public static long getSystemTotalMem() {
        long initial_memory = 0;
        String path = "/proc/meminfo";
        // try-with-resources closes both readers on every exit path, including when reading or
        // parsing throws.
        try (FileReader fr = new FileReader(path);
             BufferedReader br = new BufferedReader(fr, 8192)) {
            // Only the first line of /proc/meminfo is read, and the MemTotal entry is expected on
            // that line.
            String meminfo = br.readLine();
            String[] arrayOfString = meminfo.split("//s+");
            for (String num : arrayOfString) {
                Log.i(meminfo, num + "/t");
            }
            // MemTotal: 2024624 kB
            Pattern pattern = Pattern.compile("MemTotal:(\\s+)(\\d+)(\\s+)kB", Pattern.UNIX_LINES);
            // The pattern is searched in the first element of the split line; group 2 holds the
            // digits between the MemTotal label and the kB unit.
            Matcher matcher = pattern.matcher(arrayOfString[0]);
            String memTotal = null;
            if (matcher.find()) {
                memTotal = matcher.group(2).trim();
                if (memTotal == null) {
                    memTotal = "0";
                }
            }
            // /proc/meminfo reports kibibytes, so the value is multiplied by 1024: 2024624 kB
            // becomes 2,073,214,976 bytes.
            initial_memory = Long.parseLong(memTotal) * 1024L;
            br.close();
        } catch (IOException e) {
            LogUtils.e(e);
        }
        // Stays 0 when the file cannot be opened or read.
        return initial_memory;
    }

    public static String getSystemTotalMemString(Context context) {
        long size = getSystemTotalMem();
        String total = StringUtils.formatFileSize(context, size);
        return total;
    }

    /**
     * availMem is the system-wide available memory in bytes, not a figure for this process alone.
     */
    public static long getSystemFreeMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(outInfo);
        return outInfo.availMem;
    }

    public static String getSystemFreeMemString(Context context) {
        long size = getSystemFreeMem(context);
        String total = StringUtils.formatFileSize(context, size);
        return total;
    }

    /**
     * 获取指定路径的剩余空间，出错时返回0
     */
    public static long getFreeSpace(File path) {
        // The three File space queries below share one rule: any exception is logged and 0 is
        // returned. A 0 result therefore cannot be told apart from an empty volume.
        long size = 0;
        try {
            size = path.getFreeSpace();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return size;
    }

    /**
     * 获取指定路径的区空间大小，出错时返回0
     */
    public static long getTotalSpace(File path) {
        long size = 0;
        try {
            size = path.getTotalSpace();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return size;
    }

    /**
     * 获取指定路径的可用空间（可用空间小于或等于未分配的空间），出错时返回0
     */
    public static long getUsableSpace(File path) {
        long size = 0;
        try {
            size = path.getUsableSpace();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return size;
    }

    /**
     * 获取系统空间总字节数，带单位的文件表达式
     */
    public static String getSystemSpaceTotalSizeString(Context ctx) {
        // formatFileSize receives raw bytes here; any failure in the byte query has already become
        // 0.
        long totalSpace = getSystemSpaceTotalSize();
        String total = StringUtils.formatFileSize(ctx, totalSpace);
        return total;
    }

    /**
     * 获取系统空间字节数，单位MB
     */
    public static int getSystemSpaceTotalSize2() {
        // The megabyte count is cast to int. For example, 64 GiB (68,719,476,736 bytes) becomes
        // 65,536 before the cast.
        long size = getSystemSpaceTotalSize();
        size = size / 1024L / 1024L;
        return (int) size;
    }

    /**
     * 获取系统空间总字节数
     */
    public static long getSystemSpaceTotalSize() {
        // Environment.getRootDirectory() is the system partition, usually /system, not the
        // filesystem root "/".
        File root = Environment.getRootDirectory();
        long totalSpace = getTotalSpace(root);
        return totalSpace;
    }

    /**
     * 获取系统空间可用空间, 带单位的文件表达式
     */
    public static String getSystemSpaceFreeSizeString(Context ctx) {
        long freeSpace = getSystemSpaceFreeSize();
        String free = StringUtils.formatFileSize(ctx, freeSpace);
        return free;
    }

    /**
     * 获取系统可用空间字节数，单位MB
     */
    public static int getSystemSpaceFreeSize2() {
        long size = getSystemSpaceFreeSize();
        size = size / 1024L / 1024L;
        return (int) size;
    }

    /**
     * 获取系统可用空间字节数，单位b
     */
    public static long getSystemSpaceFreeSize() {
        // Free space counts all unallocated bytes on the system partition, including any the app
        // may not be able to use.
        File root = Environment.getRootDirectory();
        long free = getFreeSpace(root);
        return free;
    }

    /**
     * 获取系统可用空间，带单位的文件表达式
     */
    public static String getSystemSpaceUsableSizeString(Context ctx) {
        long free = getSystemSpaceUsableSize();
        String spaceSize = StringUtils.formatFileSize(ctx, free);
        return spaceSize;
    }

    /**
     * 获取系统可用空间字节数，单位MB
     */
    public static int getSystemSpaceUsableSize2() {
        long size = getSystemSpaceUsableSize();
        size = size / 1024L / 1024L;
        return (int) size;
    }

    @SuppressWarnings({"unused"})
    public static long getSystemSpaceUsableSize() {
        // Uses the same system partition as the total and free queries, so the three figures can
        // be compared directly.
        File root = Environment.getRootDirectory();
        long free = getUsableSpace(root);
        return free;
    }

    /**
     * 获取SDCARD空间总字节数, 带单位的文件表达式
     */
    public static String getSdCardSpaceTotalSizeString(Context ctx) {
        long totalSpace = getSdCardSpaceTotalSize();
        String total = StringUtils.formatFileSize(ctx, totalSpace);
        return total;
    }

    /**
     * 获取SDCARD空间总字节数，单位MB
     */
    public static int getSdCardSpaceTotalSize2() {
        long size = getSdCardSpaceTotalSize();
        size = size / 1024L / 1024L;
        return (int) size;
    }

    /**
     * 获取SDCARD空间总字节数，单位b
     */
    public static long getSdCardSpaceTotalSize() {
        long totalSpace = 0;
        // Returns 0 when external storage is not ready, without asking for its path, so 0 here can
        // also mean unavailable.
        if (!isSDCardReady()) {
            return totalSpace;
        }
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        totalSpace = getTotalSpace(path);
        return totalSpace;
    }

    /**
     * 获取SDCARD可用空间大小, 带单位的文件表达式
     */
    public static String getSdCardSpaceFreeSizeString(Context ctx) {
        long freeSpace = getSdCardSpaceFreeSize();
        String free = StringUtils.formatFileSize(ctx, freeSpace);
        return free;
    }

    /**
     * 获取SDCARD可用空间大小，单位MB
     */
    public static int getSdCardSpaceFreeSize2() {
        long size = getSdCardSpaceFreeSize();
        // Same truncating byte-to-megabyte division and int cast as the other ...2 variants.
        size = size / 1024L / 1024L;
        return (int) size;
    }

    /**
     * * 获取SDCARD可用空间大小，单位b
     */
    public static long getSdCardSpaceFreeSize() {
        long freeSpace = 0;
        // Not ready yields 0, the same value an error in getFreeSpace would give.
        if (!isSDCardReady()) {
            return freeSpace;
        }
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        freeSpace = getFreeSpace(path);
        return freeSpace;
    }

    /**
     * 获取SDCARD可用空间，带单位的文件表达式
     */
    public static String getSdCardSpaceUsableSizeString(Context ctx) {
        long size = getSdCardSpaceUsableSize();
        String spaceSize = StringUtils.formatFileSize(ctx, size);
        return spaceSize;
    }

    /**
     * 获取SDCARD可用空间，单位M
     */
    public static int getSdCardSpaceUsableSize2() {
        long size = getSdCardSpaceUsableSize();
        size = size / 1024L / 1024L;
        return (int) size;
    }

    /**
     * 获取SDCARD可用空间，单位b
     */
    @SuppressWarnings({"unused"})
    public static long getSdCardSpaceUsableSize() {
        long size = 0;
        // As with total and free space, external storage that is not ready reports 0 usable bytes.
        if (!isSDCardReady()) {
            return size;
        }
        File root = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        size = getUsableSpace(root);
        return size;
    }

}
