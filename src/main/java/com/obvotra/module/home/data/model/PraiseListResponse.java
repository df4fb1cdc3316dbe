/*
 * Data holder for one entry in a list of users who liked a post; Lombok @Data generates its
 * accessors.
 */
package com.obvotra.module.home.data.model;

import lombok.Data;

/**
 * 点赞人数列表实体类
 */

@Data
public class PraiseListResponse {
    private String userId;
    private String createTime;
    private String nickname;
    private String headImgUrl;
    private String cover;
    private int detailsType;
    private int follow;
    private int dynamicId;
}
