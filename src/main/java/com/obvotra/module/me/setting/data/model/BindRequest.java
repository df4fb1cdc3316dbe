/*
 * Lombok-generated accessors carry one binding payload: user id, an int type, access and refresh
 * tokens, third-party identity and profile fields, and device details.
 */
package com.obvotra.module.me.setting.data.model;

import lombok.Data;

@Data
public class BindRequest {
    private String userId;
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
}
