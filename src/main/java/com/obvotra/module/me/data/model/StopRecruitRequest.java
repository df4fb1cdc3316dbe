/*
 * One body shape serves both the announcement/stop and announcement/start calls.
 */
package com.obvotra.module.me.data.model;

import lombok.AllArgsConstructor;

/**
 * 停止、开始招人请求
 */
@AllArgsConstructor
public class StopRecruitRequest {
    private String id;
    private String userId;
}
