/*
 * Bundles the seven paging and filter values for a trends query, each kept as a string.
 */
package com.obvotra.module.home.data.model;

public class HomeTrendsRequest {
    private String pageNo;
    private String pageSize;
    private String state;
    private String isRecommend;
    private String square;
    private String user;
    private String time;

    /**
     * Sole place the fields are set: the class has no setters or getters, nothing in it changes
     * them later, and arguments are stored as given, null included.
     */
    public HomeTrendsRequest(String pageNo, String pageSize, String state, String isRecommend, String square, String user, String time) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.state = state;
        this.isRecommend = isRecommend;
        this.square = square;
        this.user = user;
        this.time = time;
    }
}
