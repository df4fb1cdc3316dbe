/*
 * Returns an int binding type and a nickname through Lombok-generated getters and setters.
 */
package com.obvotra.module.me.setting.data.model;

import lombok.Data;

@Data
public class BindResponse {
    private int type;
    private String nickname;
}
