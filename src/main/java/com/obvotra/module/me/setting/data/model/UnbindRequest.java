/*
 * Names the user, an int unbind type and a uid, with Lombok-generated accessors.
 */
package com.obvotra.module.me.setting.data.model;

import lombok.Data;

@Data
public class UnbindRequest {
    private String userId;
    private int type;   //解绑类型
    private String uid;
}
