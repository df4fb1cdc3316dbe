package com.obvotra.module.account.data.model;

import lombok.Data;

/**
 * the verifyCode request
 */
@Data
public class VerifyCodeRequest {

    /**
     * 手机号
     */
    private String phone;
    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * isHh flag, "2" by default
     */
    private String isHh = "2";
}
