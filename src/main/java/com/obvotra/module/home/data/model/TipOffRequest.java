/*
 * Request body for a report, holding six String fields that are all filled by one constructor
 * call; the class shows no getters or setters.
 */
package com.obvotra.module.home.data.model;

/**
 * 举报的请求类
 */

public class TipOffRequest {
    /**
     * userId : 用户id
     * reportUserId : 被举报人用户id
     * reportId : 被举报id
     * type : 举报类型
     * reportText : 举报内容
     * reportType : 举报分类
     */

    private String userId;
    private String reportUserId;
    private String reportId;
    private String type;
    private String reportText;
    private String reportType;

    /**
     * Every parameter is a String, so swapping two arguments still compiles; callers must pass
     * them in the declared order: user, reported user, reported item, type, text, category.
     */
    public TipOffRequest(String userId, String reportUserId, String reportId, String type, String reportText, String reportType) {
        this.userId = userId;
        this.reportUserId = reportUserId;
        this.reportId = reportId;
        this.type = type;
        this.reportText = reportText;
        this.reportType = reportType;
    }
}
