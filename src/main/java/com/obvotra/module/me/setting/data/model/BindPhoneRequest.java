/*
 * Lombok @Data generates accessors for the user id, phone and code strings.
 */
package com.obvotra.module.me.setting.data.model;

import lombok.Data;

@Data
public class BindPhoneRequest {
    private String userId;
    private String phone;
    private String code;
}
