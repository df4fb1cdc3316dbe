/*
 * Lombok data holder for one user's int id, nickname, avatar URL and authentication type.
 */
package com.obvotra.module.account.data.model;

import lombok.Data;

@Data
public class GetNicknameAndHeadImgUrlResponse {

    private int userId;

    private String nickname;
    private String headImgUrl;

    private int authenticationType;

}
