/*
 * Immutable result of an anonymous sign-up: user instance id, generated username and password, and
 * a refresh token and access token with the access token's expiration time.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class AnonymousSignUpResponse {

    @k_2(name = "user_instance_id")
    public final String userInstanceId;
    @k_2(name = "anonymous_username")
    public final String anonymousUserName;
    /**
     * The field is spelled anonumousPassword while its k_2 name is anonymous_password; any code
     * that reads it must use the field spelling.
     */
    @k_2(name = "anonymous_password")
    public final String anonumousPassword;
    @k_2(name = "refresh_token")
    public final String refreshToken;
    @k_2(name = "access_token")
    public final String accessToken;
    @k_2(name = "access_token_expiration_time")
    public final long accessTokenExpirationTime;

    /**
     * The parameters come in the same order as the fields, and each is stored unchanged.
     */
    public AnonymousSignUpResponse(String userInstanceId,
                                   String anonymousUserName,
                                   String anonumousPassword,
                                   String refreshToken,
                                   String accessToken,
                                   long accessTokenExpirationTime) {
        this.userInstanceId = userInstanceId;
        this.anonymousUserName = anonymousUserName;
        this.anonumousPassword = anonumousPassword;
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.accessTokenExpirationTime = accessTokenExpirationTime;
    }
}
