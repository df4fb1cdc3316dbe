/*
 * Carries a single expand flag, set at construction, in a field that stays public and writable.
 */
package com.obvotra.module.home.data.model;

public class HomeExpandEvent {
    public boolean expand;

    public HomeExpandEvent(boolean expand) {
        this.expand = expand;
    }
}
