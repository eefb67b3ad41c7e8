/*
 * Holds the result of refreshToken: a new access token and its expiration time. No refresh token
 * comes back, so callers keep the one they sent.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class RefreshTokenResponse {

    @k_2(name = "access_token") public final String accessToken;
    @k_2(name = "access_token_expiration_time") public final long accessTokenExpirationTime;

    public RefreshTokenResponse(String accessToken, long accessTokenExpirationTime) {
        this.accessToken = accessToken;
        this.accessTokenExpirationTime = accessTokenExpirationTime;
    }
}
