/*
 * Carries one type string, set at construction; no accessors are declared.
 */
package com.obvotra.setting.data.model;

public class ConstantsRequest {

    private String type;

    public ConstantsRequest(String type) {
        this.type = type;
    }

}
