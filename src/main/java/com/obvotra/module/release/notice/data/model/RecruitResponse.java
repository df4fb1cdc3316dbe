/*
 * Holds the recruitment/create result inside Response; Lombok @Data supplies accessors, and the
 * numeric fields come back as ints although the request sends strings.
 */
package com.obvotra.module.release.notice.data.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class RecruitResponse implements Serializable {

    private int id;
    private int userId;
    private int categoryId;
    private String categoryName;
    private int number;
    private int unit;
    private int price;
}
