/*
 * Carries the talent ID for a works query, with only an all-arguments constructor.
 */
package com.obvotra.module.home.data.model;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class WorksRequest {
    private String talentId;//达人ID
}
