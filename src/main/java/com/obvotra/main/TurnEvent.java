/*
 * Lombok event holding a radio-button view id; MainActivity checks that button when it receives
 * the event.
 */
package com.obvotra.main;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TurnEvent {
    private int target;
}
