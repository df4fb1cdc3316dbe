/*
 * Event carrying a clicked view id, or 0 for video start, and row position.
 */
package com.obvotra.module.follow;

public class FollowEvent {
    public int clickId;
    public int position;

    public FollowEvent(int clickId, int postion) {
        this.clickId = clickId;
        this.position = postion;
    }

}
