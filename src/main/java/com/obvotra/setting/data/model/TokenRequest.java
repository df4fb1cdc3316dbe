/*
 * Pairs an integer type with a resolution string, both set at construction; no accessors are
 * declared.
 */
package com.obvotra.setting.data.model;

public class TokenRequest {

    private int type;
    private String resolution;

    public TokenRequest(int type, String resolution) {
        this.type = type;
        this.resolution = resolution;
    }

}
