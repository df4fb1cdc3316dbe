/*
 * Holds one banner entry: its name, url, picture, sort value, userId and isUser value, with
 * accessors from Lombok @Data.
 */
package com.obvotra.module.home.data.model;

import lombok.Data;

@Data
public class BannerResponse {

    private int id;
    private int userId;
    private String name;
    private String url;
    private int sort;
    private String picture;
    private int isUser;
}
