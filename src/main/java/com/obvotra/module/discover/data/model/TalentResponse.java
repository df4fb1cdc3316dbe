package com.obvotra.module.discover.data.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class TalentResponse {

    /*id
    type = class java.lang.Integer
    desc = id
*/
    private int id;

    /*userId
    type = class java.lang.Integer
    desc = 用户id
*/
    private int userId;

    /*name
    type = class java.lang.String
    desc = 名称
*/
    private String name;

    /*categoryId
    type = class java.lang.Integer
    desc = 类目id
*/
    private int categoryId;

    /*categoryName
    type = class java.lang.String
    desc = 类目名称
*/
    private String categoryName;

    /*details
    type = class java.lang.String
    desc = 详情
*/
    private String details;

    /*price
    type = class java.lang.Integer
    desc = 价格
*/
    private int price;

    /*unit
    type = class java.lang.Integer
    desc = 价格单位
*/
    private int unit;

    /*province
    type = class java.lang.String
    desc = 省
*/
    private String province;

    /*city
    type = class java.lang.String
    desc = 市
*/
    private String city;

    /*worksCover
    type = class java.lang.String
    desc = 作品封面
*/
    private String worksCover;

    /*state
    type = class java.lang.String
    desc = 状态(0失效 1有效)
*/
    private String state;

    /*nickname
    type = class java.lang.String
    desc = 昵称
*/
    private String nickname;

    /*headImgUrl
    type = class java.lang.String
    desc = 头像
*/
    private String headImgUrl;

    /*createTime
    type = class java.lang.String
    desc = 创建时间
*/
    private String createTime;

    /*detailsType
    type = class java.lang.Integer
    desc = 详情类型
*/
    private int detailsType;

    /*authenticationName
    type = class java.lang.String
    desc = 审核状态
*/
    private String authenticationName;
}
