/*
 * Holds two strings, userId and user, set once through the constructor and exposed by no accessor.
 */
package com.obvotra.module.home.data.model;

public class BaseInfoRequest {

    String userId;
    String user;

    public BaseInfoRequest(String userId, String user) {
        this.userId = userId;
        this.user = user;
    }
}
