package com.obvotra.module.home.data.model;

import java.util.List;

import lombok.Data;

/**
 * 动态对应的才艺数据
 */

@Data
public class TalentOfTrendsResponse {

    //动态id
    private int id;
    //才艺名称
    private String talent;
    //才艺数据
    private List<TrendsDetailResponse.Talent> talentList;
}
