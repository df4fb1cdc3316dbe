/*
 * Holds four private strings fixed at construction; the constructor takes them in declaration
 * order.
 */
package com.obvotra.module.home.data.model;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class CommentRequest {

    private String userId;

    private String dynamicId;

    private String replyId;

    private String text;
}
