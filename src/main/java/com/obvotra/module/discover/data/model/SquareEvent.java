/*
 * Holds clickId and position as public fields, both filled in by the constructor.
 */
package com.obvotra.module.discover.data.model;

public class SquareEvent {
    public int clickId;
    public int position;

    public SquareEvent(int clickId, int postion) {
        this.clickId = clickId;
        this.position = postion;
    }
}
