/*
 * Holds three strings with Lombok accessors; the constructor takes pageNo, then pageSize, then
 * userId.
 */
package com.obvotra.module.home.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@AllArgsConstructor
@Data
public class FansRequest {

    private String pageNo;

    private String pageSize;

    private String userId;

}
