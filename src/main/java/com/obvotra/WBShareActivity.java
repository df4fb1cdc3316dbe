/*
 * Declares no members; all behaviour comes from the inherited WBShareCallBackActivity.
 */
package com.obvotra;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
