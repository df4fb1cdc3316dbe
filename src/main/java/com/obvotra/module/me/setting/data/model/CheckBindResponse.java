/*
 * Reports per-channel binding state as an int flag paired with the phone or nickname for each of
 * four channels, plus an int login type.
 */
package com.obvotra.module.me.setting.data.model;

import lombok.Data;

@Data
public class CheckBindResponse {
    private int isBindPhone;    //是否绑定手机号
    private String phone;

    private int isBindWeixin;   //是否绑定微信
    private String wxNickname;
    private int isBindQq;   //是否绑定qq
    private String qqNickname;
    private int isBindSina;     //是否绑定新浪微博
    private String sinaNickname;

    private int loginType; //登录类型
}
