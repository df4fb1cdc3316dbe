/*
 * Carries one login flag, set through the Lombok all-args constructor.
 */
package com.obvotra.module.account.data.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class LoginEvent {

    /**
     * Lombok names this field's accessors isLogin() and setLogin().
     */
    private boolean isLogin;

}
