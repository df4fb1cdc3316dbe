/*
 * Generic holder pairing an int tag with a payload of any type T, both given to the constructor.
 */
package com.obvotra.module.home.data.model;

import lombok.Data;

/**
 * 才艺数据的包装类，type 区分数据的类别
 */
@Data
public class TalentDetail<T> {
    private int type;
    private T data;

    public TalentDetail(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
