/*
 * Immutable holder for an access token, a refresh token and their expiration time, with equality
 * and hashing based on all three values.
 */
package com.ralvalor.sdk.accountkit;

import java.util.Objects;

public final class TokenInfos {
    public final String accessToken;
    public final String refreshToken;
    public final long tokenExpirationTime;

    /**
     * Both tokens are checked before assignment, so a null token throws IllegalStateException and
     * no instance can hold a null token; the expiration time is not checked.
     */
    public TokenInfos(String accessToken, String refreshToken, long tokenExpirationTime) {
        Precondition.checkNotNull(accessToken);
        Precondition.checkNotNull(refreshToken);
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.tokenExpirationTime = tokenExpirationTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getTokenExpirationTime() {
        return tokenExpirationTime;
    }

    //region equals - hashcode

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison matches only exact TokenInfos instances.
        if (o == null || getClass() != o.getClass()) return false;

        TokenInfos that = (TokenInfos) o;

        if (tokenExpirationTime != that.tokenExpirationTime) return false;
        // Calling equals on the tokens without null checks relies on the constructor's guarantee
        // that neither is null.
        return accessToken.equals(that.accessToken) && refreshToken.equals(that.refreshToken);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal instances share a hash code.
        return Objects.hash(accessToken, refreshToken, tokenExpirationTime);
    }
    //endregion
}
