/*
 * Serializable group of PersonalFeatureResponse tags under an id and a title.
 */
package com.obvotra.module.me.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class FeatureGroup implements Serializable {

    private int id;
    private String title;
    /**
     * Starts as an empty list, which the constructor keeps, so tags can be added right away
     * without a null check.
     */
    private List<PersonalFeatureResponse> tags = new ArrayList<>();

    public FeatureGroup(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
