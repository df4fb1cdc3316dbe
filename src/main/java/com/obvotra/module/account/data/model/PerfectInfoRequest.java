package com.obvotra.module.account.data.model;

import lombok.Data;

/**
 * Request to complete the user's profile information
 */
@Data
public class PerfectInfoRequest {

    /**
     * 用户ID
     */
    private int userId;
    /**
     * 性别
     */
    private int sex;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 城市所在的省份代码
     */
    private int province;
    /**
     * 城市代码
     */
    private int city;
    /**
     * 头像地址
     */
    private String headImgUrl;
}
