package com.obvotra.setting.data.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A province of the city list that GlobalSource.getCitys answers, with its cities. toString gives
 * the name that the city picker shows.
 */
@Data
public class Province implements Serializable {

    private int id;
    private String name;
    private List<City> citys;

    @Override
    public String toString() {
        return name;
    }
}
