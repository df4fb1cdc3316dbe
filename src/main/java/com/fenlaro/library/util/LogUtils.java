/*
 * Sends app logging to Logcat and to an on-disk error log, and can install a crash handler that
 * records fatal exceptions. Every public log method funnels into buildLog, which, only while
 * IS_LOG_ON is set, finds the first stack frame outside this class to supply a default tag and
 * line number before calling the matching android.util.Log method. The e methods also call
 * sendErrorLog, which appends a getLogString report to a dated file under the app's logs directory
 * even when console logging is off. That report holds a timestamp, device and memory data, the
 * message and a stack trace.
 */
package com.fenlaro.library.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Debug;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.fenlaro.library.setting.BaseAppSettings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 日志打印工具
 */
public class LogUtils {
    /**
     * 日志格式
     * 类::方法 文件名:行号 日志内容
     */
    private static final String CLASS_METHOD_LINE_FORMAT = "%s.%s() %s:%d : %s";
    /**
     * Concatenating with this turns any message, including null, into a String; a null message
     * becomes the text "null", not null.
     */
    private static final String EMPTY = "";
    // 是否开启日志输出
    private static boolean IS_LOG_ON = false;
    static {
        // The flag is copied once when the class loads, so changing BaseAppSettings.isLoggable
        // afterwards has no effect on console output.
        if (BaseAppSettings.isLoggable) {
            IS_LOG_ON = true;
        } else {
            IS_LOG_ON = false;
        }
    }
    private LogUtils() {
    }
    /**
     * 弹出toast
     *
     * @param ctx
     * @param message
     *            弹出信息
     */
    public static void toast(Context ctx, Object message) {
        // Shows the toast first and then records the same text at info level with a ">>>>toast"
        // suffix, so it appears in Logcat only when logging is on.
        Toast.makeText(ctx, (message + EMPTY).toString(), Toast.LENGTH_LONG)
                .show();
        i(message + ">>>>toast");
    }

    /**
     * 弹出toast，显示时间为short
     *
     * @param ctx
     * @param message
     *            弹出信息
     */
    public static void toastShort(Context ctx, Object message) {
        Toast.makeText(ctx, (message + EMPTY).toString(), Toast.LENGTH_SHORT)
                .show();
        i(message + ">>>>toast");
    }

    /**
     * 调试日志
     */
    public static void d() {
        buildLog(Log.DEBUG, EMPTY, null);
    }

    /**
     * 调试日志
     *
     * @param message
     *            打印消息
     */
    public static void d(Object message) {
        // Because the message is stringified here, passing null logs "null"; the null-message
        // branch in buildLog is reached only through the Throwable-only overloads.
        buildLog(Log.DEBUG, (message + EMPTY).toString(), null);
    }

    /**
     * 调试日志
     *
     * @param tag
     *            标签
     * @param message
     *            打印消息
     */
    public static void d(String tag, Object message) {
        buildLog(Log.DEBUG, tag, (message + EMPTY).toString(), null);
    }

    /**
     * 调试日志
     *
     * @param throwable
     *            异常信息
     */
    public static void d(Throwable throwable) {
        // A null message makes buildLog fall back to throwable.getMessage() for the text.
        buildLog(Log.DEBUG, null, throwable);
    }

    /**
     * 调试日志
     *
     * @param message
     *            日志信息
     * @param throwable
     *            异常
     */
    public static void d(Object message, Throwable throwable) {
        buildLog(Log.DEBUG, (message + EMPTY).toString(), throwable);
    }

    /**
     * 错误日志
     *
     * @param throwable
     *            异常信息
     */
    public static void e(Throwable throwable) {
        // The error is written to the file before, and independently of, the IS_LOG_ON check
        // inside buildLog.
        sendErrorLog(EMPTY, throwable);
        buildLog(Log.ERROR, EMPTY, throwable);
    }

    /**
     * 错误日志
     *
     * @param message
     *            日志信息
     */
    public static void e(String tag, String message) {
        // The tag reaches Logcat only; the file entry records just the message plus a stack trace
        // created at this call.
        sendErrorLog((message + EMPTY).toString(), null);
        buildLog(Log.ERROR, tag, (message + EMPTY).toString(), null);
    }

    /**
     * 错误日志
     *
     * @param message
     *            日志信息
     */
    public static void e(String message) {
        sendErrorLog((message + EMPTY).toString(), null);
        buildLog(Log.ERROR, (message + EMPTY).toString(), null);
    }

    /**
     * 错误日志
     *
     * @param message
     *            日志信息
     * @param throwable
     *            异常信息
     */
    public static void e(Object message, Throwable throwable) {
        sendErrorLog((message + EMPTY).toString(), throwable);
        buildLog(Log.ERROR, (message + EMPTY).toString(), throwable);
    }

    /**
     * 信息日志
     */
    public static void i(Object message) {
        buildLog(Log.INFO, (message + EMPTY).toString(), null);
    }

    /**
     * 信息日志
     */
    public static void i(String tag, Object message) {
        buildLog(Log.INFO, tag, (message + EMPTY).toString(), null);
    }

    /**
     * 信息日志
     *
     * @param throwable
     *            异常信息
     */
    public static void i(Throwable throwable) {
        buildLog(Log.INFO, null, throwable);
    }

    /**
     * 信息日志
     *
     * @param message
     *            日志信息
     * @param throwable
     *            异常信息
     */
    public static void i(Object message, Throwable throwable) {
        buildLog(Log.INFO, (message + EMPTY).toString(), throwable);
    }

    /**
     * 详细日志
     *
     * @param message
     *            日志信息
     */
    public static void v(Object message) {
        buildLog(Log.VERBOSE, (message + EMPTY).toString(), null);
    }

    /**
     * 详细日志
     *
     * @param message
     *            日志信息
     */
    public static void v(String tag, Object message) {
        buildLog(Log.VERBOSE, tag, (message + EMPTY).toString(), null);
    }


    /**
     * 详细日志
     *
     * @param throwable
     *            异常信息
     */
    public static void v(Throwable throwable) {
        buildLog(Log.VERBOSE, null, throwable);
    }

    /**
     * 详细日志
     *
     * @param message
     *            日志信息
     * @param throwable
     *            异常信息
     */
    public static void v(Object message, Throwable throwable) {
        buildLog(Log.VERBOSE, (message + EMPTY).toString(), throwable);
    }

    /**
     * 警告日志
     *
     * @param message
     *            日志信息
     */
    public static void w(String tag,Object message) {
        buildLog(Log.WARN, tag, (message + EMPTY).toString(), null);
    }

    /**
     * 警告日志
     *
     * @param throwable
     *            异常信息
     */
    public static void w(Throwable throwable) {
        buildLog(Log.WARN, null,throwable);
    }

    /**
     * 警告日志
     *
     * @param message
     *            日志信息
     * @param throwable
     *            异常信息
     */
    public static void w(Object message, Throwable throwable) {
        buildLog(Log.WARN, (message + EMPTY).toString(), throwable);
    }

    // ///----------------------- 分隔线----------------------------

    /**
     * 生成日志，标签取调用者的文件名
     *
     * @param logLevel
     *            日志级别
     * @param message
     *            日志信息
     * @param throwable
     *            异常
     */
    private static void buildLog(int logLevel, String message, Throwable throwable) {
        // A null tag is replaced in the four-argument form by the caller's source file name.
        buildLog(logLevel, null, message, throwable);
    }

    /**
     * 生成日志 用于调试模式
     *
     * @param logLevel
     *            日志级别
     * @param tag
     *            标签
     * @param message
     *            日志信息
     * @param throwable
     *            异常
     */
    private static void buildLog(int logLevel,
                                 String tag, String message, Throwable throwable) {
        // All Logcat output is gated here; file writes from the e methods are not.
        if (IS_LOG_ON) {
            // A null message takes the throwable's own message, which can itself be null and then
            // prints as "null".
            if (message == null) {
                message = EMPTY;
                if (throwable != null) {
                    message = throwable.getMessage();
                }
            }
            message = "<<<" + message;
			/*
			 * 获得堆栈信息
			 */
            StackTraceElement stackTraceElement = getCallerStackTraceElement();
			/*
			 * 获得日志文件名
			 */
            if (TextUtils.isEmpty(tag)) {
                // An empty or null tag becomes the caller's file name, e.g. "MainActivity.java".
                tag = stackTraceElement.getFileName();
            }

			/*
			 * 添加行号路径
			 */
            message = stackTraceElement.getLineNumber() + ":" + message;
			/*
			 * 根据日志级别进行输入相关信息
			 */
            switch (logLevel) {
                case Log.DEBUG:
                    // Only debug output gets class and method added: the example above becomes
                    // "com.x.Foo.bar() Foo.java:42 : 42:<<<hi", so the line number appears twice.
                    message = getDebugLogMessage(stackTraceElement, message);
                    Log.d(tag, message, throwable);
                    break;
                case Log.INFO:
                    Log.i(tag, message, throwable);
                    break;
                case Log.ERROR:
                    Log.e(tag, message, throwable);
                    break;
                case Log.VERBOSE:
                    Log.v(tag, message, throwable);
                    break;
                case Log.WARN:
                    Log.w(tag, message, throwable);
                    break;
                // A level other than the five handled is dropped silently.
                default:
                    break;
            }
        }
    }

    /**
     * 获得类文件名
     *
     * @return
     */
    private static String getLogFileName() {
        StackTraceElement stackTraceElement = getStackTraceElement(5);
        return stackTraceElement.getFileName();
    }


    /**
     * 获得调用类，方法，日志所在行的堆栈信息
     *
     * @param CallerClassIndex
     *            调用者在堆栈中的位置
     * @return
     */
    private static StackTraceElement getStackTraceElement(int CallerClassIndex) {
        StackTraceElement[] stackTraceElements = Thread.currentThread()
                .getStackTrace();
        // Returns the frame at a fixed depth, so the right index depends on how many frames lie
        // between the caller and this method; a shorter stack throws
        // ArrayIndexOutOfBoundsException.
        return stackTraceElements[CallerClassIndex];
    }

    /**
     * 获得调用日志工具的第一个外部堆栈信息
     *
     * @return
     */
    private static StackTraceElement getCallerStackTraceElement() {
        StackTraceElement[] stackTraceElements = Thread.currentThread()
                .getStackTrace();
        String logClassName = LogUtils.class.getName();
        boolean seen = false;
        // Frames before the first LogUtils frame, such as Thread.getStackTrace itself, are
        // skipped; the first frame after the run of LogUtils frames is the caller. Anonymous inner
        // classes have a different class name, so a call from the crash handler reports that inner
        // class.
        for (StackTraceElement element : stackTraceElements) {
            if (logClassName.equals(element.getClassName())) {
                seen = true;
            } else if (seen) {
                return element;
            }
        }
        // Fallback when no frame follows this class: the outermost frame is used.
        return stackTraceElements[stackTraceElements.length - 1];
    }

    /**
     * 获得调试信息
     *
     * @param stackTraceElement
     * @param message
     * @return
     */
    private static String getDebugLogMessage(
            StackTraceElement stackTraceElement, String message) {
        // Fills CLASS_METHOD_LINE_FORMAT in order: class name, method name, file name, line
        // number, then the already prefixed message.
        return String.format(CLASS_METHOD_LINE_FORMAT,
                stackTraceElement.getClassName(),
                stackTraceElement.getMethodName(),
                stackTraceElement.getFileName(),
                stackTraceElement.getLineNumber(), message);
    }

    /**
     * 将错误报告保存到文件
     *
     * @param message
     * @param throwable
     */
    private static void sendErrorLog(String message, Throwable throwable) {
        if (throwable != null) {
            saveToFile(message, throwable, null);
        } else {
            // Without a throwable, a new one is created here so the file still gets a stack trace
            // pointing at this call path.
            saveToFile(message, new Throwable(message), null);
        }
    }

    public static void saveToFile(Throwable e) {
        saveToFile(null, e, null);
    }

    public static void saveToFile(Object o) {
        saveToFile(o, null, null);
    }

    public static void saveToFile(Object o, Throwable e) {
        saveToFile(o, e, null);
    }

    public static void saveToFile(Object o, String errFile) {
        saveToFile(o, null, errFile);
    }

    public static void saveToFile(Throwable e, String errFile) {
        saveToFile(null, e, errFile);
    }

    public static void saveToFile(Object o, Throwable e, String errFile) {
        // A null or blank name becomes "<logs dir>/yyyyMMdd.err", giving one file per day.
        if (errFile == null || errFile.trim().length() == 0) {
            errFile = FileUtils.getAppDir(BaseAppSettings.applicationContext, "logs").getPath()
                    + File.separator
                    + DatetimeUtils.getCurrentDateTime("yyyyMMdd") + ".err";
        }
        else {
            // A relative name is placed in the logs directory; a path starting with the separator
            // is used as given.
            if (!errFile.startsWith(File.separator)) {
                errFile = FileUtils.getAppDir(BaseAppSettings.applicationContext, "logs").getPath()
                        + File.separator + errFile;
            }
        }
        File file = new File(errFile);
        // If creating the file fails the error is only logged, and writing is still attempted
        // below.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                // Failures go to buildLog rather than back through e(), so a write error cannot
                // loop into another file write.
                buildLog(Log.ERROR, EMPTY, e1);
            }
        }

        // Opens in append mode so each report is added to the day's file; try-with-resources
        // closes the writer even when write throws.
        try (BufferedWriter bos = new BufferedWriter(new FileWriter(file, true))) {
            bos.write(getLogString(o, e));
            bos.flush();

        } catch (Exception e2) {
            buildLog(Log.ERROR, EMPTY, e2);
        }
    }

    public static String getLogString(Throwable e) {
        return getLogString(null, e);
    }

    public static String getLogString(Object o, Throwable e) {

        String stacktrace = null;
        if (e != null) {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            // The full trace, including any "Caused by" chains, is rendered into a string before
            // the report is assembled.
            e.printStackTrace(printWriter);
            stacktrace = writer.toString();
            printWriter.close();
        }

        StringBuilder sbuilder = new StringBuilder();
        // Report layout: timestamp line, device info, optional message line, optional trace, each
        // ended with CRLF.
        sbuilder.append(DatetimeUtils.getCurrentDateTime() + "\r\n");
        sbuilder.append(getSysAppInfo() + "\r\n");
        if (o != null) {
            sbuilder.append((o + EMPTY).toString() + "\r\n");
        }
        if (stacktrace != null) {
            sbuilder.append(stacktrace + "\r\n");
        }
        return sbuilder.toString();
    }

    public static String getSysAppInfo() {
        StringBuilder sbuilder = new StringBuilder();


        // Builds three CRLF-separated lines: app name and version, memory and SD card figures,
        // then device build, screen and network; every value is read fresh on each call.
        sbuilder.append("App:" + AppUtils.getAppName(BaseAppSettings.applicationContext) + ",");
        sbuilder.append("VersionCode:" + AppUtils.getAppVersionCode(BaseAppSettings.applicationContext) + ",");
        sbuilder.append("VersionName:" + AppUtils.getAppVersionName(BaseAppSettings.applicationContext) + ",");
        sbuilder.append("\r\n");
        sbuilder.append("SysTotalMem:" + SystemUtils.getSystemTotalMemString(BaseAppSettings.applicationContext) + ",");
        sbuilder.append("SysFreeMem:" + SystemUtils.getSystemFreeMemString(BaseAppSettings.applicationContext) + ",");
        sbuilder.append("AppMaxMem:" + AppUtils.getMaxMemoryString(BaseAppSettings.applicationContext) + ",");
        sbuilder.append("AppTotalMem:" + AppUtils.getTotalMemoryString(BaseAppSettings.applicationContext) + ",");
        sbuilder.append("AppUsedMem:" + AppUtils.getUsedMemoryString(BaseAppSettings.applicationContext) + ",");
        sbuilder.append("AppReallyFreeMem:" + AppUtils.getReallyFreeMemoryString(BaseAppSettings.applicationContext) + ",");
        sbuilder.append("AppFreeMem:" + AppUtils.getFreeMemoryString(BaseAppSettings.applicationContext) + ",");
        sbuilder.append("SD:" + SystemUtils.isSDCardReady() + ",");
        sbuilder.append("SDFree:" + SystemUtils.getSdCardSpaceFreeSizeString(BaseAppSettings.applicationContext));
        sbuilder.append("\r\n");
        sbuilder.append("Product:" + android.os.Build.PRODUCT + ",");
        sbuilder.append("MODEL:" + android.os.Build.MODEL + ",");
        sbuilder.append("SDK:" + android.os.Build.VERSION.RELEASE + ",");
        sbuilder.append("level:" + android.os.Build.VERSION.SDK_INT + ",");
        // Screen is written as height x width x density x densityDpi.
        sbuilder.append("screen:" + ScreenUtils.getHeight(BaseAppSettings.applicationContext) + "x"
                + ScreenUtils.getWidth(BaseAppSettings.applicationContext) + "x"
                + ScreenUtils.getDensity(BaseAppSettings.applicationContext) + "x"
                + ScreenUtils.getDensityDpi(BaseAppSettings.applicationContext) + ",");
        // Any state other than MOBILE or WIFI, including NONE, is written as NONE.
        int networkstate = NetworkUtils.getNetworkState(BaseAppSettings.applicationContext);
        if (networkstate == NetworkUtils.MOBILE) {
            sbuilder.append("net:MOBILE,");// 手机网络
        } else if (networkstate == NetworkUtils.WIFI) {
            sbuilder.append("net:WIFI,");// Wifi
        } else {
            sbuilder.append("net:NONE,");// 没有网络
        }
        return sbuilder.toString();
    }

    public static void autoGetUncaughtException() {
        // The previous default handler is captured before replacing it, so the chain to it is
        // kept.
        final Thread.UncaughtExceptionHandler defaultUEH = Thread
                .getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Order on a crash: clear notifications, record the error to file and Logcat, dump
                // the heap when an OutOfMemoryError is involved, then pass on.
                NotificationUtils.cancelAll(BaseAppSettings.applicationContext);
                e("(uncaughtException)", throwable);
                handlerOOM(throwable);
                // Delegating lets the platform's own crash handling run; with no earlier handler
                // the process is killed directly.
                if (defaultUEH != null) {
                    defaultUEH.uncaughtException(thread, throwable);
                } else {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }

            }
        });
    }

    public static void showExceptionDialog(final Activity context) {
        new Thread() {
            public void run() {
                // The new thread needs its own Looper before a dialog can be built and shown from
                // it.
                Looper.prepare();

                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setCancelable(false)
                        .setMessage("程序崩溃了...")
                        .setNeutralButton("我知道了",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        android.os.Process
                                                .killProcess(android.os.Process
                                                        .myPid());
                                        System.exit(1);
                                    }
                                }).create().show();

                // Blocks this thread running the message loop, keeping the dialog serviced until
                // the button kills the process.
                Looper.loop();

            }
        }.start();
    }

    private static void handlerOOM(Throwable throwable) {
        if (IS_LOG_ON) {
        }
        if (isOOM(throwable)) {
            try {
                // The heap dump goes to "<logs dir>/yyyyMMddOOM.err"; a failure only prints its
                // stack trace so the crash handling continues.
                String path = FileUtils.getAppDir(BaseAppSettings.applicationContext, "logs").getPath()
                        + File.separator
                        + DatetimeUtils.getCurrentDateTime("yyyyMMdd") + "OOM.err";
                Debug.dumpHprofData(path);
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

    }

    private static boolean isOOM(Throwable throwable) {
        boolean oom = false;
        // Matches the exact class name, so OutOfMemoryError subclasses do not count.
        if ("java.lang.OutOfMemoryError".equals(throwable.getClass().getName())) {
            oom = true;
        } else {
            // Otherwise the cause chain is walked recursively until a match or a null cause.
            Throwable cause = throwable.getCause();
            if (cause != null) {
                oom = isOOM(cause);
            }
        }
        return oom;
    }

    public static void printMemInfo() {
        // Each figure is logged as its own info entry, so nothing is printed when logging is off.
        i("MemInfo>>>SysTotalMem:" + SystemUtils.getSystemTotalMemString(BaseAppSettings.applicationContext) + ",");
        i("MemInfo>>>SysFreeMem:" + SystemUtils.getSystemFreeMemString(BaseAppSettings.applicationContext) + ",");
        i("MemInfo>>>AppMaxMem:" + AppUtils.getMaxMemoryString(BaseAppSettings.applicationContext) + ",");
        i("MemInfo>>>AppTotalMem:" + AppUtils.getTotalMemoryString(BaseAppSettings.applicationContext) + ",");
        i("MemInfo>>>AppUsedMem:" + AppUtils.getUsedMemoryString(BaseAppSettings.applicationContext) + ",");
        i("MemInfo>>>AppReallyFreeMem:" + AppUtils.getReallyFreeMemoryString(BaseAppSettings.applicationContext) + ",");
        i("MemInfo>>>AppFreeMem:" + AppUtils.getFreeMemoryString(BaseAppSettings.applicationContext) + ",");
    }

    public static void printAppInfo() {
        AppUtils.printAppInfo();
    }

    public static void printSystemInfo() {
        SystemUtils.printSystemInfo();
    }

    public static void printAppAndSystemInfo() {
        AppUtils.printAppInfo();
        SystemUtils.printSystemInfo();
    }

    public static InputStream getPhoneLogs() throws IOException,
            InterruptedException {
        // "-d" makes logcat print the existing buffer and exit; stderr is merged into the returned
        // stream, and the process is not waited on.
        ProcessBuilder logcatBuilder = new ProcessBuilder("logcat", "-d");
        logcatBuilder.redirectErrorStream(true);
        Process logcat = logcatBuilder.start();
        return logcat.getInputStream();
    }
}
