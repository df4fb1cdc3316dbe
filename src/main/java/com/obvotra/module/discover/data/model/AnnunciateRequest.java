/*
 * Holds six paging, filter and user values, all as strings, set once in the constructor; the class
 * declares no accessors, so they never change afterwards.
 */
package com.obvotra.module.discover.data.model;

public class AnnunciateRequest {

    private String pageNo;
    private String pageSize;
    private String state;
    private String userId;
    private String time;
    private String talentId;

    public AnnunciateRequest(String pageNo, String pageSize, String state, String userId, String time, String talentId) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.state = state;
        this.userId = userId;
        this.time = time;
        this.talentId = talentId;
    }
}
