/*
 * Carries four string fields, passed to the generated constructor in declaration order, with no
 * setters.
 */
package com.obvotra.module.home.data.model;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class CommentListRequest {

    private String userId;

    private String dynamicId;

    private String pageNo;

    private String pageSize;
}
