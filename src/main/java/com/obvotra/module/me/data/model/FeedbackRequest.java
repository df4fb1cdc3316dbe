/*
 * Feedback submission body; the all-fields constructor takes user id, text and contact in that
 * order.
 */
package com.obvotra.module.me.data.model;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class FeedbackRequest {

    //用户id
    private String userId;
    //反馈内容
    private String text;
    //反馈人联系方式
    private String contact;

}
