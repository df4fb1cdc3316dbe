package com.obvotra.module.home.data.model;

import lombok.Data;

@Data
public class CommentListResponse {

    // 主键
    private int id;

    // 评论人id
    private int userId;

    // 评论人昵称
    private String nickname;

    // 评论人头像
    private String headImgUrl;

    // 封面
    private String cover;

    // 被评论人的昵称
    private String replyNickname;

    // 被评论人的id
    private int replyId;

    // 评论内容
    private String text;

    // 评论时间
    private String createTime;

    // 动态id
    private String dynamicId;

    private int detailsType;

    // 当前动态人的userId
    private int dynamicUserId;
}
