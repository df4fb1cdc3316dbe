/*
 * Wraps a list of provinces in a data field, with Lombok-generated accessors.
 */
package com.obvotra.setting.data.model;

import java.util.List;

import lombok.Data;

@Data
public class CityResponse {

    private List<Province> data;

}
