// Stand-in for Umeng social's Weibo callback screen (com.umeng.socialize.media.WBShareCallBackActivity),
// which no registry serves. No platform app calls back here, so it hands any result to UMShareAPI and
// closes.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

public class WBShareCallBackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).onActivityResult(0, RESULT_OK, getIntent());
        finish();
    }
}
