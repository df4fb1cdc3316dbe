/*
 * Holds four strings with Lombok accessors; the constructor takes pageNo, pageSize, userId, then
 * state.
 */
package com.obvotra.module.home.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class FollowsRequest {

    private String pageNo;

    private String pageSize;

    private String userId;

    private String state;
}
