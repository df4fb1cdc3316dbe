/*
 * Serializable tally of like, reply and follow message counts, with Lombok accessors and toString.
 */
package com.obvotra.module.me.data.model;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class MessageCountResponse implements Serializable {

    //点赞消息数
    private int like;
    //回复消息数
    private int reply;
    //关注消息数
    private int follow;

}
