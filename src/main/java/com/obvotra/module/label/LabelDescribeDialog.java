/*
 * Shows web content in a bottom sheet dialog that opens at three quarters of the screen height and
 * can be dragged up to nearly full screen. initView builds the views once, from the constructors:
 * the close button, a scroll view sized to the screen, and the sheet's behavior and placement.
 * setContent then loads a URL into the WebView. Dismissing always resets the sheet to its
 * collapsed state, and the window height is set again in onCreate. The views and the behavior
 * exist only after a constructor that calls initView.
 */
package com.obvotra.module.label;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlaro.library.util.ScreenUtils;
import com.obvotra.R;
import com.obvotra.setting.AppSettings;

public class LabelDescribeDialog extends BottomSheetDialog {

    private Context mContext;

    private NestedScrollView scrollView;
    private WebView webViewContent;
    private ImageView imageViewClose;

    private BottomSheetBehavior behavior;
    /**
     * Dismisses the dialog once the sheet is dragged fully hidden, so a hidden sheet never leaves
     * an invisible dialog on screen. It takes effect only if it is passed to
     * setBottomSheetCallback.
     */
    private BottomSheetBehavior.BottomSheetCallback bottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            switch (newState) {
                case BottomSheetBehavior.STATE_HIDDEN:
                    dismiss();
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    public LabelDescribeDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public LabelDescribeDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        mContext = context;
        initView();
    }

    /**
     * Unlike the other constructors, this one does not call initView, so the views and behavior
     * stay null. setBottomSheetCallback then does nothing.
     */
    protected LabelDescribeDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setContent(String content) {

        // The content string is used as a URL, not as HTML markup. It needs a constructor that ran
        // initView, or webViewContent is null.
        webViewContent.loadUrl(content);

        webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.setWebViewClient(new WebViewClient() {

            // Loads each clicked link in this same WebView and returns true, so navigation stays
            // inside the dialog instead of opening another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window height is the screen minus the status bar, for example 1920 - 72 = 1848 px.
        // If the two are equal, the result is 0 and the window falls back to MATCH_PARENT.
        int height = ScreenUtils.getHeight(mContext) - ScreenUtils.getStatusBarHeight(getContext());

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height);
    }

    private void initView() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.label_bottom_sheet_dialog, null);

        scrollView = (NestedScrollView) view.findViewById(R.id.scrollView_label_dialog);
        webViewContent = (WebView) view.findViewById(R.id.webView_label_bottomSheet_content);
        imageViewClose = (ImageView) view.findViewById(R.id.imageView_label_dialog_close);

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The scroll view takes the app-wide width and the same screen-minus-status-bar height as
        // the window, so the sheet can expand to almost full screen.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(AppSettings.width, ScreenUtils.getHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext)));

        setContentView(view);

        // After setContentView, the inflated view sits inside the dialog's bottom sheet container.
        // That container is what BottomSheetBehavior and the CoordinatorLayout params act on.
        View parent = (View) view.getParent();

        behavior = BottomSheetBehavior.from(parent);
        // The peek height is three quarters of the screen, for example 1920 * 3 / 4 = 1440 px,
        // using integer division.
        behavior.setPeekHeight(ScreenUtils.getHeight(mContext) * 3 / 4);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(params);

        // Resets the sheet to collapsed on each dismiss, so a later show starts at the peek height
        // instead of the hidden or expanded state it was closed in.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // A transparent decor view means only the sheet's own layout is drawn, with no window
        // background around it.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * The null check covers the constructor that skips initView, where no behavior exists. A new
     * callback replaces any earlier one.
     */
    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback behaviorCallback) {
        if (behavior != null)
            behavior.setBottomSheetCallback(behaviorCallback);
    }

}
