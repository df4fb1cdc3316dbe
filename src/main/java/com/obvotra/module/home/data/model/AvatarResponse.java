/*
 * Holds one user's id, nickname, avatar URL and detailsType, with accessors from Lombok @Data.
 */
package com.obvotra.module.home.data.model;

import lombok.Data;

@Data
public class AvatarResponse {

    private String headImgUrl;
    private int detailsType;
    private String nickname;
    private int id;
}
