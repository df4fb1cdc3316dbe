/*
 * Event whose int type names a message kind through the PRAISE, FOLLOW and COMMENT constants;
 * nothing limits type to those values.
 */
package com.obvotra.module.me.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class MessageCountEvent {

    public static final int PRAISE = 1;
    public static final int FOLLOW = 2;
    public static final int COMMENT = 3;

    private int type;
}
