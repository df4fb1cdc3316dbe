/*
 * Holds one announcement's detail: theme, start and end times, province and city names with their
 * ids, address, text, images and a list of RecruitResponse entries. Lombok @Data supplies the
 * accessors, equals, hashCode and toString.
 */
package com.obvotra.module.home.data.model;

import com.obvotra.module.release.notice.data.model.RecruitResponse;

import java.io.Serializable;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
public class AnnunciateDetailResponse {

    private int id;
    private int userId;
    private String theme;
    private String recruitment;
    private String startTime;
    private String endTime;
    private String register;
    private String province;
    private String city;
    private int provinceId;
    private int cityId;
    private String adds;
    private String details;
    private String picture;
    private String cover;
    private List<RecruitResponse> recruitmentList;
    private List<Picture> pictureList;

    @Data
    @AllArgsConstructor
    public static class Picture implements Serializable {
        private int id = -1;
        private String url;
        private String path;
    }
}
