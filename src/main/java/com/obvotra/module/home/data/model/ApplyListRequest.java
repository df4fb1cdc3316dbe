/*
 * Holds one announcement id, kept as a String and set only through the constructor.
 */
package com.obvotra.module.home.data.model;

public class ApplyListRequest {
    public ApplyListRequest(String announcementId) {
        this.announcementId = announcementId;
    }
    String announcementId;
}
