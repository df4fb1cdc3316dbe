/*
 * Carries only the user id whose bindings are checked, with Lombok-generated accessors.
 */
package com.obvotra.module.me.setting.data.model;

import lombok.Data;

@Data
public class CheckBindRequest {
    private String userId;
}
