/*
 * Lombok data holder for a login identified by a type code, access and refresh tokens, uid and
 * openId, with profile fields and device and app version details.
 */
package com.obvotra.module.account.data.model;

import lombok.Data;

@Data
public class OtherLoginRequest {

    private int type;
    private String accessToken;
    private String refreshToken;

    private String uid;
    private String openId;

    private String nickname;
    private String headImgUrl;
    private String userName;

    private String deviceId;
    private String deviceDesc;
    private int appVersion;
    private String appVersionName;
}
