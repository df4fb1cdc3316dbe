/*
 * Holds string paging and filter values for one user's trends query, carrying both userId and
 * user.
 */
package com.obvotra.module.home.data.model;

public class PersonalTrendsRequest {
    private String pageNo;
    private String pageSize;
    private String state;
    private String userId;
    private String user;
    private String time;

    /**
     * Sole constructor and sole place the fields are written; no getters or setters exist, and
     * arguments are stored unchanged.
     */
    public PersonalTrendsRequest(String pageNo, String pageSize, String state, String userId, String user, String time) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.state = state;
        this.userId = userId;
        this.user = user;
        this.time = time;
    }
}
