package cn.bingoogolapple.photopicker.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.fenlaro.library.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存图片到路径的任务
 */
public class BGASaveCroppedTask extends BGAAsyncTask<Void, String> {
    private Context mContext;
    /**
     * Held softly, so the bitmap may be cleared before doInBackground runs. get() then returns
     * null, the save throws, and the task is cancelled.
     */
    private SoftReference<Bitmap> mBitmap;
    private ProgressDialog mDialog;
    private File mNewFile;

    public BGASaveCroppedTask(Callback<String> callback, Context context) {
        super(callback);
        mContext = context;
        // A plain file occupying the directory name is deleted. A missing directory is created.
        File dir = FileUtils.getCacheDir(mContext, "temp");
        if (dir.exists() && !dir.isDirectory()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // The timestamp prefix plus the random part added by createTempFile gives names like
            // JPEG_yyyyMMdd_HHmmss_<random>.jpg. If creation throws, mNewFile stays null and the
            // later write fails.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            mNewFile = File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * An AsyncTask can run only once, so each task instance is performed a single time. On
     * HONEYCOMB and later it uses the thread pool instead of the serial executor.
     */
    public void setBitmapAndPerform(Bitmap bitmap) {
        mBitmap = new SoftReference<>(bitmap);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A dialog is shown only when a context exists and no dialog from this task is already
        // showing.
        if (mContext != null && (mDialog == null || !mDialog.isShowing())) {
            mDialog = ProgressDialog.show(mContext, null, "请稍候……", false, false);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        FileOutputStream outs = null;
        try {
            outs = new FileOutputStream(mNewFile);
            boolean isSuccess = mBitmap.get().compress(Bitmap.CompressFormat.PNG, 100, outs);
            outs.flush();
            if (isSuccess) {
                return mNewFile.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outs != null) outs.close();
            } catch (IOException e1) {
                e1.printStackTrace();
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
            recycleBitmap();
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
        // Reached only after a failed write. The task is cancelled, so the callback hears of a
        // failed save through onTaskCancelled, not as a saved path.
        cancel(false);
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        recycleBitmap();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Clearing mBitmap makes a second call do nothing.
     */
    private void recycleBitmap() {
        if (mBitmap != null && mBitmap.get() != null && !mBitmap.get().isRecycled()) {
            mBitmap.get().recycle();
            mBitmap = null;
        }
    }
}
