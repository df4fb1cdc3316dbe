/*
 * One entry in a list of users who tipped; @Data generates accessors for each field.
 */
package com.obvotra.module.home.data.model;

import lombok.Data;

/**
 * 打赏人数列表实体类
 *
 */

@Data
public class RedsResponse {
    private String headImgUrl;
    private String name;
    private String nickname;
    private String photo;
    private String userId;

}
