package com.obvotra.module.home.data.model;

import lombok.Data;

/**
 * 才艺详情的实体类
 *
 */
@Data
public class TalentDetailResponse {
    //id
    private int id;
    //用户id
    private int userId;
    //才艺名称
    private String name;
    //才艺类型id
    private int categoryId;
    //才艺类型名称
    private String categoryName;
    //才艺详情
    private String details;
    //才艺价格
    private int price;
    //价格单位
    private int unit;
    //才艺所在省
    private String province;
    //才艺所在城市
    private String city;
    //所在城市id
    private String cityId;
    //作品封面
    private String worksCover;
    //作品封面id
    private String worksCoverId;
    //状态
    private String state;

    //用户昵称
    private String nickname;
    //用户头像
    private String headImgUrl;
    //详情类型
    private int detailsType;
    //关注状态

    private int follow;
}
