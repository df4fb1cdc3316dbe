/*
 * Carries two ints, a click id and a position, in public fields set once by the constructor.
 */
package com.obvotra.module.discover.data.model;

public class NewAnnunciateEvent {
    public int clickId;
    public int position;

    public NewAnnunciateEvent(int clickId, int postion) {
        this.clickId = clickId;
        this.position = postion;
    }
}
