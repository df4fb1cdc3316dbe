package com.obvotra.module.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The list and detail video player: a cover over the player until playback starts, a completed
 * state, and callbacks when playback starts and when it completes.
 */
public class CustomVideoPlayer extends JCVideoPlayerStandard {

    public ImageView coverImageView;
    private OnStartListener onStartListener;
    private OnCompletedListener onCompletedListener;

    public interface OnStartListener {
        void onStart();
    }

    public interface OnCompletedListener {
        void onCompleted();
    }

    public CustomVideoPlayer(Context context) {
        super(context);
    }

    public CustomVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        coverImageView = new ImageView(context);
        coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The cover sits under the start button, so a tap on the button still starts playback.
        startButton.bringToFront();
    }

    public void setOnStartListener(OnStartListener listener) {
        onStartListener = listener;
    }

    public void setOnCompletedListener(OnCompletedListener listener) {
        onCompletedListener = listener;
    }

    /**
     * Starts playback without a tap on the start button.
     */
    public void startPlayLogic() {
        startVideo();
    }

    /**
     * Every start goes through here: the start button, a tap on the thumbnail and startPlayLogic.
     */
    @Override
    public void prepareMediaPlayer() {
        coverImageView.setVisibility(GONE);
        super.prepareMediaPlayer();
        if (onStartListener != null) {
            onStartListener.onStart();
        }
    }

    /**
     * Shows the completed state again, with the cover, for a row that already finished playing.
     */
    public void changeUiToCompletion() {
        changeUiToCompleteShow();
        coverImageView.setVisibility(VISIBLE);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        coverImageView.setVisibility(VISIBLE);
        if (onCompletedListener != null) {
            onCompletedListener.onCompleted();
        }
    }
}
