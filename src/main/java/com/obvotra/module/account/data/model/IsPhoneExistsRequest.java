/*
 * Lombok data holder wrapping a single phone string.
 */
package com.obvotra.module.account.data.model;

import lombok.Data;

@Data
public class IsPhoneExistsRequest {

    private String phone;

}
