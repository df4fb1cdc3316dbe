/*
 * Wraps a single int scroll state; @Data adds its getter and setter.
 */
package com.obvotra.module.home.data.model;

import lombok.Data;

@Data
public class ScrollState {
    private int state;

    public ScrollState(int state) {
        this.state = state;
    }
}
