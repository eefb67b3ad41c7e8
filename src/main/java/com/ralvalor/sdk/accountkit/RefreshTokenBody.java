/*
 * Holds the refresh token passed as the body of refreshToken.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class RefreshTokenBody {
    @k_2(name = "refresh_token") public String refreshToken;

    public RefreshTokenBody(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
