package com.obvotra.module.release.picture.data.model;

import java.io.Serializable;

import lombok.Data;

/**
 * A talent of the user that a post can name. Equal fields make equal talents, so the selection
 * handed back in an intent matches the loaded list.
 */
@Data
public class TalentTag implements Serializable {
    private int id;
    private String name;
    private String cover;
}
