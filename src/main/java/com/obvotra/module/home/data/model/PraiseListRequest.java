/*
 * Holds the user, dynamic id and paging values for a praise-list query, all as strings.
 */
package com.obvotra.module.home.data.model;

public class PraiseListRequest {
    private String userId;
    private String dynamicId;
    private String pageNo;
    private String pageSize;

    /**
     * Only constructor, taking the two ids before the paging values; the fields have no accessors.
     */
    public PraiseListRequest(String userId, String dynamicId, String pageNo, String pageSize) {
        this.userId = userId;
        this.dynamicId = dynamicId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
