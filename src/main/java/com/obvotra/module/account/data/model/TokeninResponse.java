package com.obvotra.module.account.data.model;

import lombok.Data;

/**
 * the response of the token login
 */
@Data
public class TokeninResponse {

    /**
     * 用户ID
     */
    private int userId;
    /**
     * 昵称
     */
    private String nickname;
    /**
     * 用户头像
     */
    private String headImgUrl;
    /**
     * 认证类型
     */
    private int authenticationType;
}
