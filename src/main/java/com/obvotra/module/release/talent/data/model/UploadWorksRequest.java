/*
 * Bundles the fields for uploading talent works, set through a constructor that takes all six in
 * declaration order.
 */
package com.obvotra.module.release.talent.data.model;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class UploadWorksRequest {
    private String talentId;
    private String text;
    private String worksIds;
    private String cover;
    private String type;
    private String isSync;
}
