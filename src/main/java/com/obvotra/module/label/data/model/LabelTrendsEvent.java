/*
 * Carries the id of the clicked view and the item position; LabelTrendsFragment uses these to pick
 * a destination and an entry of its list.
 */
package com.obvotra.module.label.data.model;

/**
 * 标签动态点击事件实体
 */

public class LabelTrendsEvent {
    public int clickId;
    public int position;

    public LabelTrendsEvent(int clickId, int position) {
        this.clickId = clickId;
        this.position = position;
    }
}
