/*
 * Checks that a text view holds input and, when it does not, shows a short toast with the caller's
 * message.
 */
package com.fenlaro.library.util;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

public class ViewUtils {
    
    /**
     * Returns true, meaning the toast was shown, when the view or its text is null or empty; text
     * made only of spaces counts as filled in.
     */
    public static boolean checkEmpty(EditText edit, String msg) {
        boolean needShowMsg = true;
        if(edit != null && edit.getText() != null && !TextUtils.isEmpty(edit.getText().toString())) {
            needShowMsg = false;
        }
        if (needShowMsg) {
            WgUtils.showToast(msg);
        }
        return needShowMsg;
    }

    public static boolean checkEmpty(TextView text, String msg) {
        boolean needShowMsg = true;
        if(text != null && text.getText() != null && !TextUtils.isEmpty(text.getText().toString())) {
            needShowMsg = false;
        }
        if (needShowMsg) {
            WgUtils.showToast(msg);
        }
        return needShowMsg;
    }
}
