/*
 * Body for the identity/agency POST, holding the organization's verification details as plain
 * strings.
 */
package com.obvotra.module.me.authentication.data.model;

import lombok.AllArgsConstructor;

/**
 * The generated constructor takes all eight strings in declaration order, so swapping two
 * arguments misassigns fields without any compile error.
 */
@AllArgsConstructor
public class OrganizationRequest {

    //用户id
    private String userId;
    //机构类型id
    private String type;
    //机构名称
    private String name;
    //营业执照
    private String license;
    //认证机构地址
    private String adds;
    //联系人
    private String linkman;
    //联系人手机号
    private String phone;
    //营业执照照片
    private String photo;

}
