/*
 * Describes one announcement record, with a nested list of recruitment entries. Lombok generates
 * getters, setters, equals, hashCode and toString for both classes from their fields.
 */
package com.obvotra.module.discover.data.model;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@Getter
@Setter
public class AnnunciateResponse {

    private int id;
    private int userId;
    private String theme;
    private String recruitment;
    private String startTime;
    private String endTime;
    private String register;
    private String province;
    private String city;
    private String adds;
    private String details;
    private String picture;
    private String state;
    /**
     * Each element is a Recruit entry; unlike the outer int id, its ids and number are strings.
     */
    private List<Recruit> recruitmentList;
    private int num;
    private int isRun;
    private String authenticationName;
    private String nickname;
    private int detailsType;

    @EqualsAndHashCode
    @ToString
    @Getter
    @Setter
    public static class Recruit{

        private String number;
        private String unit;
        private String id;
        private String categoryName;
        private String categoryId;
    }
}
