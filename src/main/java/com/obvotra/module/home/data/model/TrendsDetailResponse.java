/*
 * One trend item's detail data; Lombok @Data generates accessors, equals, hashCode and toString,
 * while nested Picture, Talent and Label types fill the lists.
 */
package com.obvotra.module.home.data.model;

import java.util.List;

import lombok.Data;

@Data
public class TrendsDetailResponse {
    private int id;
    private int userId;
    private String cover;
    private String text;
    private String picture;
    private String talent;
    /**
     * Unlike TrendsResponse, isVideo here is a String rather than an int.
     */
    private String isVideo;
    private int isLike;
    private String createTime;
    private List<Picture> pictureList;
    private List<Talent> talentList;
    private List<Label> labelList;

    @Data
    public static class Picture {
        private int id;
        private String url;
        private int width;
        private int height;
    }

    @Data
    public static class Talent {
        private int unit;
        private int price;
        private String name;
        private int id;
        private String categoryName;
        private int categoryId;
        private String worksCover;
    }

    @Data
    public static class Label {
        private int id;
        private String name;
    }
}
