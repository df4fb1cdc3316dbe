/*
 * Holds an int id and a list position together, set once in the constructor.
 */
package com.obvotra.module.home;

public class HomeEvent {
    int id;
    int position;

    public HomeEvent(int id, int position) {
        this.id = id;
        this.position = position;
    }
}
