/*
 * Body for information/update; every field, including birthday, is a String, and the all-arguments
 * constructor takes them in declaration order.
 */
package com.obvotra.module.me.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 个人资料编辑请求
 */
@Data
@AllArgsConstructor
public class PersonalBaseInfoRequest {
    private String id;
    private String sex;
    private String nickname;
    private String birthday;
    private String province;
    private String city;
    private String introduction;
    private String headImgUrl;
}
