package com.fenlaro.library.mvp;

import lombok.Data;

/**
 * The envelope every service call returns: a success flag, the payload, the paging block of list
 * calls, and the error code and message of failures.
 */
@Data
public class Response<T> {

    private boolean success;
    private T result;
    private Page<T> page;
    private String code;
    private ErrMsg errMsg;

    /**
     * Sets the user-facing message, errMsg.global.
     */
    public void setErrMsg(String global) {
        errMsg = new ErrMsg();
        errMsg.setGlobal(global);
    }

    @Data
    public static class Page<T> {
        private int pageNo;
        private int pageSize;
        private int totalCount;
        /**
         * The server time anchor that later pages send back.
         */
        private String ext;
        private T result;
    }

    @Data
    public static class ErrMsg {
        private String global;
    }
}
