/*
 * Upload request body; Lombok adds accessors and an all-fields constructor in declared order.
 */
package com.obvotra.module.release.video.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class UpLoadRequest {

    private String userId;
    private String text;
    private String cover;
    private String talent;
    private String isVideo;
    private String picture;


}
