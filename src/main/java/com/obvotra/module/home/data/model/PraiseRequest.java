/*
 * Request body pairing the liking user's id with the post id; with no accessors, both fields stay
 * fixed after construction.
 */
package com.obvotra.module.home.data.model;

/**
 * 点赞请求的实体类
 *
 */

public class PraiseRequest {
    private String userId;          //点赞用户的id
    private String dynamicId;         //动态的id

    public PraiseRequest(String userId, String dynamicId) {
        this.userId = userId;
        this.dynamicId = dynamicId;
    }
}
