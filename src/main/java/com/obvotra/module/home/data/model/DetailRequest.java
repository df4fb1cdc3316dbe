/*
 * Wraps a single private string, set only through the one-argument constructor.
 */
package com.obvotra.module.home.data.model;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class DetailRequest {

    private String id;

}
