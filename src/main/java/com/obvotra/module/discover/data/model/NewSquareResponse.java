package com.obvotra.module.discover.data.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class NewSquareResponse {

    /*id
    type = class java.lang.Integer
    desc = id
*/
    private int id;

    /*relationId
    type = class java.lang.Integer
    desc = 关联点子id
*/
    private int relationId;

    /*name
    type = class java.lang.String
    desc = 课程名称
*/
    private String name;

    /*text
    type = class java.lang.String
    desc = 介绍(展示)
*/
    private String text;

    /*url
    type = class java.lang.String
    desc = 跳转地址
*/
    private String url;

    /*sort
    type = class java.lang.Integer
    desc = 排序序号(公共课程显示在前面)
*/
    private int sort;

    /*picture
    type = class java.lang.String
    desc = 图片地址
*/
    private String picture;

    /*type
    type = class java.lang.Integer
    desc = 类型
*/
    private int type;

    /*createTime
    type = class java.lang.String
    desc = 创建时间
*/
    private String createTime;

    /*updateTime
    type = class java.lang.String
    desc = 更新时间
*/
    private String updateTime;

    /*state
    type = class java.lang.Integer
    desc = 状态
*/
    private int state;

    /*userId2
    type = class java.lang.Integer
    desc = 用户
*/
    private int userId2;

    /*userType
    type = class java.lang.Integer
    desc = 用户类型
*/
    private int userType;
}
