/*
 * Upload payload in which every field is a String, including isVideo; Lombok @Data adds the
 * accessors, equals and hashCode.
 */
package com.obvotra.module.release.picture.data.model;

import lombok.Data;

@Data
public class UpLoadRequest {

    private  String userId;
    private  String text;
    private  String cover;
    private  String talent;
    private  String  isVideo;
    private  String picture;
    private  String label;

    /**
     * The parameter order puts label before isVideo and picture, unlike the field order, so
     * callers must pass arguments in this signature's order.
     */
    public UpLoadRequest(String userId, String text, String cover, String talent, String label, String isVideo,
                         String picture) {
        this.userId = userId;
        this.text = text;
        this.cover = cover;
        this.talent = talent;
        this.label = label;
        this.isVideo = isVideo;
        this.picture = picture;
    }

}
