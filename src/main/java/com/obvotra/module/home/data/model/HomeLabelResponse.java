/*
 * Holds one label record, with Lombok supplying getters, setters, equals, hashCode and toString.
 */
package com.obvotra.module.home.data.model;

import lombok.Data;

@Data
public class HomeLabelResponse {
    /**
     * Because this constructor is declared, Lombok adds no other, so every instance must be built
     * with a name.
     */
    public HomeLabelResponse(String name) {
        this.name = name;
    }

    private int id;
    private String name;
    private int sort;
    private int state;
    private int source;
    private int type;
    private int labelId;
}
