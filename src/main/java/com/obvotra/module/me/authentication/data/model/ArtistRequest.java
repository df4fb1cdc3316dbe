/*
 * Body for the identity/reds POST; Lombok adds only an all-fields constructor, taking arguments in
 * field order.
 */
package com.obvotra.module.me.authentication.data.model;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class ArtistRequest {

    //用户
    private String userId;
    //证件照
    private String photo;
    //真实姓名
    private String name;

}
