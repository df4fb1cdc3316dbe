/*
 * Holds a click id and a position in public int fields set by the constructor.
 */
package com.obvotra.module.discover.data.model;

public class NewSquareEvent {
    public int clickId;
    public int position;

    public NewSquareEvent(int clickId, int postion) {
        this.clickId = clickId;
        this.position = postion;
    }
}
