/*
 * Holds two strings with Lombok accessors; the constructor takes userId, then followUserId.
 */
package com.obvotra.module.home.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class FollowRequest {

    private String userId;

    private String followUserId;
}
