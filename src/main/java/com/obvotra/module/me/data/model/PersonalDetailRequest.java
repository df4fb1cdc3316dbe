/*
 * Body for archives/create, sent to the personal endpoint; with no setters, values go in only
 * through the constructor, in field order.
 */
package com.obvotra.module.me.data.model;

import lombok.AllArgsConstructor;

/**
 * 个人详情编辑请求
 */
@AllArgsConstructor
public class PersonalDetailRequest {
    private String id;
    private String userId;
    private String height;
    private String weight;
    private String bust;
    private String waist;
    private String hipline;
    private String constellation;
    private String characteristics;
    private String experience;
}
