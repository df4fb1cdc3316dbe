/*
 * Body for the identity/fans POST; @Data adds accessors, equals and hashCode, and the explicit
 * constructor takes both ids.
 */
package com.obvotra.module.me.authentication.data.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class FansRequest {

    //用户
    private String userId;
    //粉丝卡片,达人id
    private String redsId;

    public FansRequest(String userId, String redsId) {
        this.userId = userId;
        this.redsId = redsId;
    }
}
