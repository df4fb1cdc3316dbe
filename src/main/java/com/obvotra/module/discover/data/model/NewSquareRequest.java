/*
 * Bundles a page number, page size and time, all as strings fixed at construction, with no
 * accessors declared.
 */
package com.obvotra.module.discover.data.model;

public class NewSquareRequest {

    private String pageNo;
    private String pageSize;
    private String time;

    public NewSquareRequest(String pageNo, String pageSize, String time) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.time = time;
    }
}
