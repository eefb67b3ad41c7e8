package com.ralvalor.sdk.accountkit;

import p.d;
import p.j0.a_2;
import p.j0.l_2;
import p.j0.q_2;

/**
 * WS API for user account
 */
public interface UserNonAuthenticatedService {

    /**
     * Optional additional data query
     */
    String OPTIONAL_ADDITIONAL_DATA_QUERY_EMAIL_STATE = "email_state";
    /**
     * Values for the additional_data array of signInEmailUser. Pass either or both, e.g.
     * {OPTIONAL_ADDITIONAL_DATA_QUERY_EMAIL_STATE, OPTIONAL_ADDITIONAL_DATA_QUERY_FEATURES} to
     * request both.
     */
    String OPTIONAL_ADDITIONAL_DATA_QUERY_FEATURES = "features";

    /**
     * Refresh access token based on a valid refresh token.
     */
    @l_2("/token/refresh")
    d<RefreshTokenResponse> refreshToken(@a_2 RefreshTokenBody body);

    /**
     * Register and sign in as an anonymous user.
     */
    @l_2("/user/anonymous/register")
    d<AnonymousSignUpResponse> registerAnonymousUser(@a_2 AnonymousSignUpBody body);

    /**
     * Sign in a user using login and password and add optional additional data fetch
     *
     * @param ADDITIONAL_DATA_QUERY_EMAIL_STATE_AND_FEATURES optional additional data fetch
     */
    @l_2("/user/mail/login")
    d<EmailSignInResponse> signInEmailUser(@q_2("additional_data") String[] ADDITIONAL_DATA_QUERY_EMAIL_STATE_AND_FEATURES,
                                           @a_2 EmailSignInBody body);

    /**
     * Register and sign in a new user using login and password
     */
    @l_2("/user/mail/register")
    d<EmailSignUpResponse> registerEmailUser(@a_2 EmailSignUpBody body);

    /**
     * Reset user password
     */
    @l_2("/user/mail/reset-password/request")
    d<Void> resetPassword(@a_2 EmailResetPasswordBody body);
}
