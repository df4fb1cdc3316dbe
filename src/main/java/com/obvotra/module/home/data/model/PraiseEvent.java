/*
 * Carries a praise change: the trends id, the praised flag and a source string.
 */
package com.obvotra.module.home.data.model;

import lombok.Data;

@Data
public class PraiseEvent {
    private String trendsId;

    public PraiseEvent(String trendsId, boolean isPraised, String from) {
        this.trendsId = trendsId;
        this.isPraised = isPraised;
        this.from = from;
    }

    /**
     * Lombok names this boolean's accessors isPraised() and setPraised(), dropping the "is"
     * prefix.
     */
    private boolean isPraised;
    private String from;
}
