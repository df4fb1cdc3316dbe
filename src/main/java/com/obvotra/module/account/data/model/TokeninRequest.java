package com.obvotra.module.account.data.model;

import lombok.Data;

/**
 * token login request
 */
@Data
public class TokeninRequest {

    /**
     * token
     */
    private String token;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 设备描述
     */
    private String deviceDesc;
    /**
     * 应用版本号
     */
    private int appVersion;
    /**
     * 应用程式版本名称
     */
    private String appVersionName;
}
