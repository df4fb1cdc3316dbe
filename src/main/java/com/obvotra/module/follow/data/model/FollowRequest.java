/*
 * Holds the page number, page size, user id and time values that FollowService posts as the body
 * of a followed-trends list request.
 */
package com.obvotra.module.follow.data.model;

public class FollowRequest {
    private String pageNo;
    private String pageSize;
    private String userId;
    private String time;

    public FollowRequest(String pageNo, String pageSize, String userId, String time) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.userId = userId;
        this.time = time;
    }
}
