/*
 * Body for agency/get and the follow, reply and like read calls.
 */
package com.obvotra.module.me.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 仅需要userId请求
 */
@Data
@AllArgsConstructor
public class UserIdRequest {
    private String userId;
}
