/*
 * Event announcing that a user's follow state changed.
 */
package com.obvotra.module.me.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class FollowChangedEvent {

    /**
     * Lombok names the accessors isFollowed() and setFollowed(), dropping the repeated prefix.
     */
    private boolean isFollowed;
    private String userId;

}
