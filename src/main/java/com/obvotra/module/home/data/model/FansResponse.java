package com.obvotra.module.home.data.model;

import lombok.Data;

/**
 * fan is an int rather than a boolean; unset fields read 0 or null.
 */
@Data
public class FansResponse {

    // 主键
    private int id;

    // 当前用户id
    private int userId;

    // 操作关注 粉丝
    private int followUserId;

    // 是否已关注
    private int fan;

    // 名字
    private String name;

    // 头像
    private String photo;

    private String createTime;

    private int detailsType;
}
