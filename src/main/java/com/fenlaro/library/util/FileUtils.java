package com.fenlaro.library.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class FileUtils {

    public static boolean isSDCardReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getSDCardRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The app's external cache dir when the SD card is ready, else its internal one; with a name,
     * that sub-directory of it, created if missing.
     */
    public static File getCacheDir(Context context, String name) {
        File dir = isSDCardReady() ? context.getExternalCacheDir() : null;
        return subDir(dir != null ? dir : context.getCacheDir(), name);
    }

    /**
     * The app's own folder on the SD card (Android/data/package) when ready, else its internal
     * data folder; with a name, that sub-directory of it, created if missing.
     */
    public static File getAppDir(Context context, String name) {
        File dir = getExternalFilesDir(context, null);
        return subDir(dir != null ? dir.getParentFile() : context.getFilesDir().getParentFile(), name);
    }

    public static File getExternalFilesDir(Context context, String name) {
        return isSDCardReady() ? context.getExternalFilesDir(name) : null;
    }

    private static File subDir(File dir, String name) {
        if (name != null) {
            dir = new File(dir, name);
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Size of a file or of everything under a directory, in MB.
     */
    public static double getFileDirSize(File file) {
        return getSize(file) / 1024.0 / 1024.0;
    }

    private static long getSize(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getSize(f);
        }
        return size;
    }

    /**
     * Deletes everything under the directory; the directory stays.
     */
    public static void delAllFile(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) return;
        for (File f : files) {
            delAllFile(f.getPath());
            f.delete();
        }
    }

    /**
     * Deletes the directory with everything under it.
     */
    public static void delFolder(String path) {
        delAllFile(path);
        new File(path).delete();
    }

    /**
     * Reads the object serialized into the app's private file of that name; null when it is
     * missing or unreadable.
     */
    public static Object file2Object(Context context, String name) {
        try (FileInputStream fis = context.openFileInput(name);
             ObjectInputStream in = new ObjectInputStream(fis)) {
            Object object = in.readObject();
            return object;
        } catch (Exception e) {
            Log.i("file2Object", e.toString());
            return null;
        }
    }
}
