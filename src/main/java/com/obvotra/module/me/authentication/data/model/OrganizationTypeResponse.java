package com.obvotra.module.me.authentication.data.model;

import lombok.Data;

/**
 * An organization type. toString gives the name that the type picker shows.
 */
@Data
public class OrganizationTypeResponse {
    private int code;
    private String name;

    @Override
    public String toString() {
        return name;
    }
}
