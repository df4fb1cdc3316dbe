/*
 * Holds one works-library entry as Lombok data: its text, cover, type and a list of Picture
 * entries, each with a URL and dimensions.
 */
package com.obvotra.module.home.data.model;

import java.util.List;

import lombok.Data;

/**
 * 作品库
 */
@Data
public class WorksResponse {

    private int id;//	作品ID
    private int talentId;//	达人ID
    private String text;//	文字介绍
    private String worksIds;//	草稿箱作品ID
    private String createTime;//	创建时间
    private String cover;//	封面地址
    private int type;//	作品类型
    private List<Picture> list;//作品地址数组

    /**
     * 图片信息
     */
    @Data
    public static class Picture {
        private String id;//  作品ID
        private String url; //  图片地址
        private int width;  //  宽度
        private int height; //  高度
        private String coverUrl; //  视频缩略图封面

        /**
         * This is Picture's only constructor, so coverUrl stays null until its setter is called.
         */
        public Picture(String id, String url, int width, int height) {
            this.id = id;
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }
}
