/*
 * Pairs a clickId with a position in one object; the constructor fills both public fields.
 */
package com.obvotra.module.discover.data.model;

public class NewTalentEvent {
    public int clickId;
    public int position;

    public NewTalentEvent(int clickId, int postion) {
        this.clickId = clickId;
        this.position = postion;
    }
}
