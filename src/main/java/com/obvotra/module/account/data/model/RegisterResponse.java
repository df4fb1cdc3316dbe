package com.obvotra.module.account.data.model;

import lombok.Data;

/**
 * the response of the register request
 */
@Data
public class RegisterResponse {

    /**
     * token
     */
    private String token;
    /**
     * token2
     */
    private String token2;
    /**
     * 用户ID
     */
    private int userId;

}
