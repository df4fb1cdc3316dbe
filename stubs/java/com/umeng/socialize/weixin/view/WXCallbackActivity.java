// Stand-in for Umeng social's WeChat callback screen (com.umeng.socialize.weixin.view.WXCallbackActivity),
// which no registry serves. No platform app calls back here, so it hands any result to UMShareAPI and
// closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UMShareAPI.get(this).onActivityResult(0, RESULT_OK, getIntent());
        finish();
    }
}
