/*
 * Holds a user id and avatar URL; because a constructor is declared explicitly, Lombok adds no
 * no-args constructor.
 */
package com.obvotra.module.account.data.model;

import lombok.Data;

@Data
public class OtherAvatarRequest {

    public OtherAvatarRequest(String userId, String headImgUrl) {
        this.userId = userId;
        this.headImgUrl = headImgUrl;
    }

    String userId;
    String headImgUrl;
}
