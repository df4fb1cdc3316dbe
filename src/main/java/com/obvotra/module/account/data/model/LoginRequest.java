/*
 * Lombok data holder for a phone and password login, with device and app version details.
 */
package com.obvotra.module.account.data.model;

import lombok.Data;

@Data
public class LoginRequest {

    private String phone;
    private String passWd;

    private String deviceId;
    private String deviceDesc;
    private int appVersion;
    private String appVersionName;
}
