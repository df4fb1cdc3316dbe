/*
 * Wraps a list of talent tags, where each tag carries an id, a pid and a name.
 */
package com.obvotra.module.release.talent.data.model;

import java.util.List;

import lombok.Data;

/**
 * Description:达人类标签数据
 *
 */
@Data
public class TalentTagResponse {
    /**
     * Stays null until it is set.
     */
    private List<TalentTag> list;

    @Data
    public static class TalentTag {
        private int id;
        private int pid;
        private String name;
    }
}
