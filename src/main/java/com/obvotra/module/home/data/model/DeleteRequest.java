/*
 * Pairs two package-private strings, which the constructor takes as id then userId.
 */
package com.obvotra.module.home.data.model;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class DeleteRequest {

    String id;
    String userId;
}
