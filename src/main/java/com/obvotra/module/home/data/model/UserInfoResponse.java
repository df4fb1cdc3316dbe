package com.obvotra.module.home.data.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class UserInfoResponse implements Serializable {

    private int id;
    private int userId;
    /**
     * Body measurements are kept as text, not numbers.
     */
    private String height;//身高
    private String weight;//体重
    private String bust;//胸围
    private String waist;//腰围
    private String hipline;//臀围
    private String constellation;//星座
    private String characteristics;//特长
    private String experience;//履历
    private String nickname;//昵称
    private int sex;//性别
    private String birthday;//生日
    private String province;//省
    private String provinceId;
    private String city;//市
    private String cityId;
    private String introduction;//个人介绍
    private String headImgUrl;//头像
    private List<String> array;//多图
}
