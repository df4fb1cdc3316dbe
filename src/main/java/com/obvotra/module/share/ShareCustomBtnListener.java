package com.obvotra.module.share;

/**
 * The button text doubles as the identifier, so each custom button needs distinct text.
 */
public interface ShareCustomBtnListener {
    /**
     * 自定义按钮的回调
     *
     * @param customBtnText 自定义按钮的文字
     */
    void onShareCustomBtnClicked(String customBtnText);
}
