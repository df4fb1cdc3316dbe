package com.obvotra.module.label.data.model;

import lombok.Data;

/**
 * Lombok generates accessors, equals and hashCode. The int flags read 0 whenever they are never
 * set.
 */
@Data
public class LabelTrendsResponse {
    private int id;
    private int userId;
    private String cover;//封面图片
    private String text;//动态内容
    private String createTime;//创建时间
    private String name;//用户昵称
    private String photo;//用户头像
    private int isVideo;//是否是视频
    private String picture;//图片集
    private int follow;//是否关注
    private int isLike;//是否赞过
    private int likeCount;//点赞数量
    private int replyCount;//回复数量
    private int detailsType;//动态详情跳转类型
    private String video;//视频集
    private String label;//标签
    private int height;//高
    private int width;//宽
    private String pictureSize;//大小
}
