/*
 * Holds a user id plus current and new password strings, with Lombok-generated accessors.
 */
package com.obvotra.module.me.setting.data.model;

import lombok.Data;

@Data
public class ChangePasswordRequest {
    private String userId;
    private String passWd;
    private String newPassWd;;
}
