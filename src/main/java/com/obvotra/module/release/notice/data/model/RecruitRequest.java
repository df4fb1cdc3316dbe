/*
 * Carries one recruitment entry (user, category id and name, number, unit and price) as the body
 * posted to recruitment/create; every value is a string, set once by the constructor.
 */
package com.obvotra.module.release.notice.data.model;

public class RecruitRequest {

    private String userId;
    private String categoryId;
    private String categoryName;
    private String number;
    private String unit;
    private String price;

    public RecruitRequest(String userId, String categoryId, String categoryName, String number, String unit, String price) {
        this.userId = userId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.number = number;
        this.unit = unit;
        this.price = price;
    }
}
