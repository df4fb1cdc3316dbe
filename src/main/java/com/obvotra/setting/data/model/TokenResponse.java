/*
 * Holds storage access credentials together with region, bucket, directory, the expiry as text and
 * as milliseconds, and callback details; Lombok generates accessors and toString.
 */
package com.obvotra.setting.data.model;

import lombok.Data;
import lombok.Setter;
import lombok.ToString;

@Data
@Setter
@ToString
public class TokenResponse {

    private String region;
    private String bucket;
    private String dir;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;
    private long expirationMillis;
    private String callbackUrl;
    private String callbackBody;

}
