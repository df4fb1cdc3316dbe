/*
 * Holds an organization's profile fields, with Lombok-generated getters, setters, equals, hashCode
 * and toString.
 */
package com.obvotra.module.home.data.model;

import lombok.Data;

@Data
public class OrganizationInfoResponse {
    private int userId;
    private String type;
    private String name;
    private String adds;
    private String introduction;
}
