/*
 * Response holding a list of talent tags; Lombok supplies the accessors.
 */
package com.obvotra.module.release.picture.data.model;

import java.util.List;

import lombok.Data;

@Data
public class TalentTagResponse {

    private List<TalentTag> list;
}
