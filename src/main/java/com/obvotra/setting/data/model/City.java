package com.obvotra.setting.data.model;

import java.io.Serializable;

import lombok.Data;

/**
 * A city of the cached city tree. toString gives the name that the city picker shows.
 */
@Data
public class City implements Serializable {

    private int id;
    private String name;

    @Override
    public String toString() {
        return name;
    }
}
