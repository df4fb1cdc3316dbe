/*
 * Agency profile, returned by agency/get and sent back in the same shape to agency/update; Lombok
 * supplies accessors.
 */
package com.obvotra.module.me.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class OrganizationInfo {
    private String userId;
    private String type;
    private String name;
    private String adds;
    private String introduction;
    private String headImgUrl;
}
