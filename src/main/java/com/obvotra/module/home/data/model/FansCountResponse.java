/*
 * Holds three integer counts with Lombok accessors; any count left unset reads as zero.
 */
package com.obvotra.module.home.data.model;

import lombok.Data;

@Data
public class FansCountResponse {

    // 关注动态数量
    private int dynamic;

    // 关注人数量
    private int follow;

    // 粉丝数量
    private int fan;
}
