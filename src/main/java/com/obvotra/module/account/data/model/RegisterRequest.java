package com.obvotra.module.account.data.model;

import lombok.Data;

/**
 * register the user request
 */
@Data
public class RegisterRequest {

    /**
     * 手机号
     */
    private String phone;
    /**
     * 验证码
     */
    private String code;
    /**
     * 密码
     */
    private String passWd;
    /**
     * 设备ID
     */
    private String deviceId;
    /**
     * 设备描述
     */
    private String deviceDesc;
    /**
     * 应用程式版本号
     */
    private int appVersion;
    /**
     * 应用程式版本名称
     */
    private String appVersionName;

}
