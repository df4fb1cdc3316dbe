/*
 * Carries the fields for uploading one work, all held as strings. The constructor Lombok generates
 * takes them in declaration order, from id first to price last.
 */
package com.obvotra.module.release.talent.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 作品数据上传接口
 *
 */
@Data
@AllArgsConstructor
public class UploadRequest {

    private String id;
    private String userId;
    private String name;
    private String categoryId;
    private String categoryName;
    private String details;
    private String unit;
    private String city;
    private String worksCover;
    private String worksVideo;
    private String worksPicture;
    private String videoText;
    private String pictureText;
    private String videoCover;
    private String pictureCover;
    /**
     * Kept as text rather than a number.
     */
    private String price;
}
