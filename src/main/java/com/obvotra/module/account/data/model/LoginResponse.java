/*
 * Lombok data holder for a login result: token, token2, user id and profile fields.
 */
package com.obvotra.module.account.data.model;

import lombok.Data;

@Data
public class LoginResponse {

    private String token;
    private String token2;

    private int userId;

    /**
     * 交友认证状态
     */
    private int authenticationType;

    private String nickname;
    private String headImgUrl;


}
