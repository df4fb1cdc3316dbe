package com.obvotra.module.discover.data.model;

/**
 * All values are text, so page 1 of 10 is "1", "10". state is "1" valid or "2" deleted.
 */
public class  TalentRequest {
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
    /*userId
    type = class java.lang.String
    desc = 用户id
*/
    private String userId;
    /*time
    type = class java.lang.String
    desc = 时间戳
*/
    private String time;

    /**
     * All five parameters are Strings, so swapped arguments still compile.
     */
    public TalentRequest(String pageNo, String pageSize, String state, String userId, String time) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.state = state;
        this.userId = userId;
        this.time = time;
    }
}
