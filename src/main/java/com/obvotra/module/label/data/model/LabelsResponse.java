package com.obvotra.module.label.data.model;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A selectable label. Equal id and name make equal labels, so the label of a label page matches
 * the same label in the server's list.
 */
@Data
@NoArgsConstructor
public class LabelsResponse implements Serializable {
    private int id;
    private String name;

    public LabelsResponse(LabelDetailResponse label) {
        this.id = label.getId();
        this.name = label.getName();
    }
}
