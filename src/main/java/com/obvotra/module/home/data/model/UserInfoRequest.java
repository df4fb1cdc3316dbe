/*
 * Wraps a user id; the field has no accessor outside the package.
 */
package com.obvotra.module.home.data.model;

public class UserInfoRequest {
    String userId;

    public UserInfoRequest(String userId) {
        this.userId = userId;
    }
}
