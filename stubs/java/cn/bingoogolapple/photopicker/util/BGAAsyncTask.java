// Stand-in for the photo picker fork's BGAAsyncTask, written from its callers (BGASaveCroppedTask
// and the release fragments): an AsyncTask that reports its result or its cancellation to a Callback.
package cn.bingoogolapple.photopicker.util;

import android.os.AsyncTask;

public abstract class BGAAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {
    private Callback<Result> mCallback;

    public BGAAsyncTask(Callback<Result> callback) {
        mCallback = callback;
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (mCallback != null) {
            mCallback.onPostExecute(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mCallback != null) {
            mCallback.onTaskCancelled();
        }
    }

    public interface Callback<Result> {
        void onPostExecute(Result result);

        void onTaskCancelled();
    }
}
