/*
 * Holds one follow record as plain fields, with getters, setters, equals, hashCode and toString
 * generated by Lombok.
 */
package com.obvotra.module.home.data.model;

import lombok.Data;

@Data
public class FollowsResponse {

    private int id;
    private int userId;
    private int followUserId;
    private int fan;
    private String name;
    private String photo;
    private int detailsType;
}
