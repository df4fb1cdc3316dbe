/*
 * Serializable holder pairing a list of provinces with a nested list of city lists; Lombok
 * generates its accessors and an all-fields constructor.
 */
package com.obvotra.setting.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CityList implements Serializable {

    private ArrayList<Province> provinces;
    private ArrayList<ArrayList<City>> citys;

}
