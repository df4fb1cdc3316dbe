/*
 * Subclass of ImagePreviewView that adds the AndroidAnnotations HasViews hook. Each constructor
 * briefly installs its own OnViewChangedNotifier and then restores the previous one. The build
 * factories construct an instance and call onFinishInflate, so the notifier fires once. The parent
 * inflates its layout in its constructor, so the hierarchy already exists when the notification
 * happens.
 */
package com.obvotra.module.release.picture;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImagePreviewView_
        extends ImagePreviewView
        implements HasViews
{

    /**
     * Guards onFinishInflate, so listeners are notified once even if both build and layout
     * inflation call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ImagePreviewView_(Context context) {
        super(context);
        init_();
    }

    public ImagePreviewView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ImagePreviewView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static ImagePreviewView build(Context context) {
        ImagePreviewView_ instance = new ImagePreviewView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Nothing is registered between the swap and the restore, so the global notifier ends up
        // as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ImagePreviewView build(Context context, AttributeSet attrs) {
        ImagePreviewView_ instance = new ImagePreviewView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ImagePreviewView build(Context context, AttributeSet attrs, int defStyleAttr) {
        ImagePreviewView_ instance = new ImagePreviewView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
