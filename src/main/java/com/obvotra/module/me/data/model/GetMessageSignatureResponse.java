/*
 * Signature result made of a nonce, a long timestamp and the signature string, with Lombok
 * accessors.
 */
package com.obvotra.module.me.data.model;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class GetMessageSignatureResponse {

    private String nonce;
    private long timestamp;
    private String signature;

}
