/*
 * Holds one talent entry with its price, location, cover and a list of TalentImage items, with
 * Lombok generating accessors on both classes.
 */
package com.obvotra.module.home.data.model;

import java.util.List;

import lombok.Data;

@Data
public class PersonalTalentResponse {

    private int id;
    private String name;
    private String categoryName;
    private String details;
    private int price;
    private int unit;
    private String city;
    private String worksCover;
    private String state;
    private String createTime;
    private String picture;
    private int pictureNum;
    /**
     * Nothing here ties this list's size to pictureNum, and the list stays null until set.
     */
    private List<TalentImage> list;

    /**
     * Static, so instances need no enclosing PersonalTalentResponse; each holds an id, type and
     * url.
     */
    @Data
    public static class TalentImage {
        private int id;
        private int type;
        private String url;
    }
}
