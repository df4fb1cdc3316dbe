/*
 * Request carrying one user id; Lombok supplies the constructor and accessors.
 */
package com.obvotra.module.release.picture.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TalentTagsRequest {

    private String userId;
    
}
