/*
 * Carries a RecyclerView scroll state, posted on EventBus whenever the label trends list changes
 * scroll state.
 */
package com.obvotra.module.label.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class LabelScrollEvent {
    private int state;
}
