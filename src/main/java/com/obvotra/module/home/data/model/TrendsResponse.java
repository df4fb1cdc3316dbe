/*
 * Holds a trend item's summary data as a Lombok @Data bean, reusing the detail model's Talent type
 * for its talents list.
 */
package com.obvotra.module.home.data.model;

import java.util.List;

import lombok.Data;

@Data
public class TrendsResponse {
    private int id;
    private int userId;
    private String cover;
    private String text;
    private String createTime;
    private String name;
    private String photo;
    private int isVideo;
    private String picture;
    private int follow;
    private int isLike;
    private int likeCount;
    private int replyCount;
    private int detailsType;
    private String video;
    private int height;
    private int width;
    private String pictureSize;
    /**
     * Lombok names this boolean's accessors isCompletion() and setCompletion().
     */
    private boolean isCompletion;
    private List<TrendsDetailResponse.Talent> talents;
}
