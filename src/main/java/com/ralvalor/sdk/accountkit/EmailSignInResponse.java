/*
 * Holds the result of signInEmailUser: user instance id, refresh token, access token, the access
 * token's expiration time and an AdditionalData object, all final and set only through the
 * constructor.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class EmailSignInResponse {

    @k_2(name = "additional_data") public final AdditionalData additionalData;
    @k_2(name = "user_instance_id") public final String userInstanceId;
    @k_2(name = "refresh_token") public final String refreshToken;
    @k_2(name = "access_token") public final String accessToken;
    /**
     * A primitive long, so this value can never be null.
     */
    @k_2(name = "access_token_expiration_time") public final long accessTokenExpirationTime;

    /**
     * The parameter order differs from the field order: additionalData is the last argument.
     */
    public EmailSignInResponse(String userInstanceId,
                               String refreshToken,
                               String accessToken,
                               long accessTokenExpirationTime,
                               AdditionalData additionalData) {
        this.userInstanceId = userInstanceId;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.accessTokenExpirationTime = accessTokenExpirationTime;
        this.additionalData = additionalData;
    }
}
