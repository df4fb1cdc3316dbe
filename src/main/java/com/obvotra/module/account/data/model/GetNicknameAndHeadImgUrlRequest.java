/*
 * Lombok data holder for a list of user id strings.
 */
package com.obvotra.module.account.data.model;

import java.util.List;

import lombok.Data;

@Data
public class GetNicknameAndHeadImgUrlRequest {

    private List<String> userIds;

}
