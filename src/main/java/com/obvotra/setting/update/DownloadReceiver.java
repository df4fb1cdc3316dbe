package com.obvotra.setting.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast this receiver gets re-checks the stored download id. A finished download leads
 * to the install prompt.
 */
public class DownloadReceiver extends BroadcastReceiver {
  /*this method will be called automatically whenever the
     broadcasted event occurs*/
    @Override
    public void onReceive(Context context, Intent intent) {
        //check status of current download
        UpdateUtil.getDefalut(context).queryDownloadStatus();
    }
}
