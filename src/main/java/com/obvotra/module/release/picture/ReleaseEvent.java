package com.obvotra.module.release.picture;

/**
 * Holds an event type and a progress value. Nothing here limits the range of either.
 */
public class ReleaseEvent {
    public int type;
    public int progress;
    public ReleaseEvent(int type,int progress){
        this.type = type;
        this.progress = progress;
    }
}
