package com.obvotra.module.me.data.model;

import java.io.Serializable;

import lombok.Data;

/**
 * A personal feature tag; pid 0 marks a group, other tags name their group's id.
 */
@Data
public class PersonalFeatureResponse implements Serializable {
    private int id;
    private int pid;
    private String name;
}
