/*
 * Holds a list of ApplyedPerson entries, each with an id, nickname, avatar URL, creation time,
 * detailsType and follow value. Lombok @Data supplies the accessors for both classes.
 */
package com.obvotra.module.home.data.model;

import java.util.List;

import lombok.Data;

@Data
public class ApplyListResponse {

    private List<ApplyedPerson> list;

    @Data
    public static class ApplyedPerson {
        private String headImgUrl;
        private String createTime;
        private int detailsType;
        private String nickname;
        private int id;
        private int follow;
    }
}
