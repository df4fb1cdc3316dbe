package com.obvotra.module.discover.data.model;

/**
 * Every value is sent as text, so page 2 of 20 items is pageNo "2", pageSize "20". square and user
 * are "0"/"1" flags.
 */
public class SquareRequest {
    /*pageNo
    type = class java.lang.String
    desc = 当前页
*/
    private String pageNo;
    /*pageSize
    type = class java.lang.String
    desc = 每页条数
*/
    private String pageSize;
    /*state
    type = class java.lang.String
    desc = 状态(1.有效 2.删除)
*/
    private String state;
    /*square
    type = class java.lang.String
    desc = 是否正常表 0: 否  1:是
*/
    private String square;
    /*user
    type = class java.lang.String
    desc = 是否个人表  0: 否  1:是
*/
    private String user;
    /*time
    type = class java.lang.String
    desc = 时间戳
*/
    private String time;

    /**
     * All six parameters are Strings, so swapping pageNo and pageSize, or square and user, still
     * compiles.
     */
    public SquareRequest(String pageNo, String pageSize, String state, String square, String user, String time) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.state = state;
        this.square = square;
        this.user = user;
        this.time = time;
    }
}
