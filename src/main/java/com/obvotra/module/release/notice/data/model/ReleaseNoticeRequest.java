/*
 * Body posted to announcement/create to publish one notice, with its theme, recruitment text,
 * start and end times, register, city, adds, details, picture and cover, all as strings; Lombok
 * @Data generates accessors, equals and hashCode over these fields.
 */
package com.obvotra.module.release.notice.data.model;

import lombok.Data;

@Data
public class ReleaseNoticeRequest {

    private String id;
    private String userId;
    private String theme;
    private String recruitment;
    private String startTime;
    private String endTime;
    private String register;
    private String city;
    private String adds;
    private String details;
    private String picture;
    private String cover;

    public ReleaseNoticeRequest(String id, String userId, String theme, String recruitment, String startTime, String endTime, String register, String city, String adds, String details, String picture, String cover) {
        this.id = id;
        this.userId = userId;
        this.theme = theme;
        this.recruitment = recruitment;
        this.startTime = startTime;
        this.endTime = endTime;
        this.register = register;
        this.city = city;
        this.adds = adds;
        this.details = details;
        this.picture = picture;
        this.cover = cover;
    }
}
