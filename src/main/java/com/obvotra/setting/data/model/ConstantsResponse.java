/*
 * Serializable settings record grouping update-package details, the cities data location and
 * version, image and video prefixes, and splash fields; Lombok generates its accessors.
 */
package com.obvotra.setting.data.model;

import java.io.Serializable;

import lombok.Data;
import lombok.Setter;
import lombok.ToString;

@Data
@Setter
@ToString
public class ConstantsResponse implements Serializable {

    private String yapkUpdateLog;
    private String yapkUrl;
    private int yapkVersion;
    private String yapkVersionName;
    private String citiesUrl;
    private String citiesUrlVersion;
    private String imageUrlPrefix;
    private String videoUrlPrefix;
    private String splashUrl;
    private String splashVersion;
    private String yapkForceUpdate;

    /**
     * Presets the cities version and the cities, image and video locations, so they have values
     * unless a setter replaces them; every other field starts as null or zero.
     */
    public ConstantsResponse() {
        citiesUrlVersion = "1";
        citiesUrl = "http://res.dev.cdn.example/data/cities.json";
        imageUrlPrefix = "http://img.dev.cdn.example/";
        videoUrlPrefix = "http://video.dev.cdn.example/";
    }

}
