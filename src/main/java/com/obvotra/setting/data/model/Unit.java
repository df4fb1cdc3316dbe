package com.obvotra.setting.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A price unit of Constant.UNIT_LIST; id "9" means the price is to be agreed. toString gives the
 * name that the unit picker shows.
 */
@Data
@AllArgsConstructor
public class Unit {

    private String id;
    private String name;

    @Override
    public String toString() {
        return name;
    }
}
