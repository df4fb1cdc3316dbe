/*
 * Request naming a client id and the member ids a message signature is wanted for; @Data adds
 * accessors.
 */
package com.obvotra.module.me.data.model;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class GetMessageSignatureRequest {

    private String clientId;
    private List<String> members;

}
