/*
 * Gives the OSS client the temporary key pair, security token and expiration held in a token
 * response whenever the SDK asks for credentials, returning the same stored values every time.
 */
package com.obvotra.setting.oss;

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.obvotra.setting.data.model.TokenResponse;

public class STSGetter extends OSSFederationCredentialProvider {

    private TokenResponse token;

    public STSGetter(TokenResponse token) {
        this.token = token;
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return new OSSFederationToken(token.getAccessKeyId(), token.getAccessKeySecret(),
                token.getSecurityToken(),token.getExpiration());
    }
}
