/*
 * Update prompt dialog that shows the version and release notes at 78% of the screen width. The
 * update button calls the listener only when the storage permission check passes. setNoCancel
 * switches it to forced mode, which hides the cancel icon, blocks cancelling, keeps the dialog
 * open after an update click, and makes back presses exit the process only on a quick second
 * press. onKeyDown and onClick read the noCancel flag, so setNoCancel should be called before the
 * dialog is shown.
 */
package com.fenlaro.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlaro.library.R;
import com.fenlaro.library.util.PermissionUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Activity mContext;
    private ImageView imageViewCancel;
    private ImageView imageViewUpdate;
    private TextView textViewContent;
    private TextView textViewVersion;
    private OnUpdateClickListener mListener;
    private boolean noCancel;
    private long flag;

    /**
     * Only this constructor sets the listener; with the theme-only constructor the listener stays
     * null and update clicks do nothing.
     */
    public UpdateDialog(Activity context,OnUpdateClickListener listener) {
        this(context, R.style.Dialog);
        this.mListener = listener;
    }

    public UpdateDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
        imageViewCancel = (ImageView) view.findViewById(R.id.image_update_cancel);
        imageViewUpdate = (ImageView) view.findViewById(R.id.imageView_update_update);
        textViewContent = (TextView) view.findViewById(R.id.textView_update_content);
        textViewVersion = (TextView) view.findViewById(R.id.textView_update_version);
        imageViewCancel.setOnClickListener(this);
        imageViewUpdate.setOnClickListener(this);
        this.setContentView(view);

        WindowManager.LayoutParams p = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // For example, a 1080 px wide display gives 842 px, since 842.4 is truncated.
        p.width = (int) (dm.widthPixels * 0.78);
        getWindow().setAttributes(p);     //设置生效
    }

    public void setVersion(String version) {
        // A null or empty version hides the label; otherwise "1.2" is shown as "v1.2".
        if (TextUtils.isEmpty(version))
            textViewVersion.setVisibility(View.GONE);
        else {
            textViewVersion.setText("v"+version);
            textViewVersion.setVisibility(View.VISIBLE);
        }
    }

    public void setNoCancel() {
        noCancel = true;
        imageViewCancel.setVisibility(View.GONE);
        setCancelable(false);
    }

    public void setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            textViewContent.setText(content);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_update_cancel) {
            dismiss();
        } else if (id == R.id.imageView_update_update) {
            if (mListener == null) return;
            // If PermissionUtils.hasrRequestedPermission returns false, the click has no effect
            // and the dialog stays open.
            if (PermissionUtils.hasrRequestedPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                mListener.onUpdateClick();
                if (!noCancel)
                    this.dismiss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (noCancel) {
            // The first press, or a press more than 2000 ms after the last one, shows a toast and
            // records the time. A press within 2000 ms, for example 1500 ms later, ends the
            // process. A gap of exactly 2000 ms matches neither branch, so that press is only
            // swallowed.
            if (flag == -1 || System.currentTimeMillis() - flag > 2000) {
                Toast.makeText(mContext, "再点一次返回键退出", Toast.LENGTH_SHORT).show();
                flag = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - flag < 2000) {
                System.exit(0);
            }
            // In forced mode every key, not only back, is consumed here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public interface OnUpdateClickListener {
        void onUpdateClick();
    }
}
