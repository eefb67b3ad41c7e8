/*
 * Holds the result of registerEmailUser: user instance id, refresh token, access token and access
 * token expiration time, all final.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

/**
 * It has the same token fields as EmailSignInResponse but no additionalData, so code that reads
 * both responses gets no AdditionalData after sign-up.
 */
public class EmailSignUpResponse {

    @k_2(name = "user_instance_id") public final String userInstanceId;
    @k_2(name = "refresh_token") public final String refreshToken;
    @k_2(name = "access_token") public final String accessToken;
    @k_2(name = "access_token_expiration_time") public final long accessTokenExpirationTime;

    public EmailSignUpResponse(String userInstanceId,
                               String refreshToken,
                               String accessToken,
                               long accessTokenExpirationTime) {
        this.userInstanceId = userInstanceId;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.accessTokenExpirationTime = accessTokenExpirationTime;
    }
}
