/*
 * Holds one idList string, set once through the constructor and exposed by no accessor.
 */
package com.obvotra.module.home.data.model;

public class AvatarRequest {
    String idList;

    public AvatarRequest( String idList) {
        this.idList = idList;
    }
}
