/*
 * Groups talent tags under an id and title, with accessors and equality generated by Lombok.
 */
package com.obvotra.module.release.talent.data.model;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 达人类标签分组
 */
@Data
public class TalentGroup {

    private int id;
    private String title;
    /**
     * Starts as an empty list, so tags can be added right after construction.
     */
    private List<TalentTagResponse.TalentTag> tags = new ArrayList<>();

    public TalentGroup(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
