/*
 * Packs paging, state, user, time and announcement values for a talent query, all as strings.
 */
package com.obvotra.module.home.data.model;

public class PersonalTalentRequest {
    private String pageNo;
    private String pageSize;
    private String state;
    private String userId;
    private String time;
    private String announcementId;

    /**
     * Sole constructor and sole writer of the fields; with no accessors, the values stay as passed
     * once the object is built.
     */
    public PersonalTalentRequest(String pageNo, String pageSize, String state, String userId, String time, String announcementId) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.state = state;
        this.userId = userId;
        this.time = time;
        this.announcementId = announcementId;
    }
}
