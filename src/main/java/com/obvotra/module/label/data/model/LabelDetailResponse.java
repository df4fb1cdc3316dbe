package com.obvotra.module.label.data.model;

import lombok.Data;

/**
 * A label (topic) page: the times are "yyyy-MM-dd HH:mm:ss.S" strings, read with
 * StringUtils.dateString2Date.
 */
@Data
public class LabelDetailResponse {
    private int id;
    private String name;
    private String url;//头图
    private String text;//简介
    private String textUrl;//详细介绍
    private String startTime;
    private String endTime;
    private String nowTime;
}
