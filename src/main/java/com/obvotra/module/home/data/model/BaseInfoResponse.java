package com.obvotra.module.home.data.model;

import lombok.Data;

@Data
public class BaseInfoResponse {

    // 用户id
    private int userId;

    // 是否认证 true：认证  false ：未认证
    private boolean authentication;

    // 号主身份
    private int type;

    // 审核状态
    private int state;

    // 名字
    private String name;

    // 头像
    private String headImgUrl;

    // 话题简介
    private String introduction;

    // 昵称
    private String nickname;

    // 审核类型
    private String examineType;

    // 是否关注
    private int follow;
}
