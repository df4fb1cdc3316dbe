/*
 * Holds the paging, label and time parameters of one label-trends query. The fragment builds one
 * for each page load, with isAdmin set to 1 - square (square 1 gives 0) and isMulti set to 0.
 */
package com.obvotra.module.label.data.model;

public class LabelTrendsRequest {
    private String pageNo;
    private String pageSize;
    private int square;
    private String label;
    private String time;
    private int isAdmin;
    private int isMulti;

    public LabelTrendsRequest(String pageNo, String pageSize, int square, String label, String time, int isAdmin, int isMulti) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.square = square;
        this.label = label;
        this.time = time;
        this.isAdmin = isAdmin;
        this.isMulti = isMulti;
    }
}
