/*
 * Holds a purchase for validatePurchase: item id, item type string, token and an account flag,
 * with equality and hashing over all four fields.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

import java.util.Objects;

public class ValidateBody {
    @k_2(name = "in_app_id") public final String inAppId;
    @k_2(name = "in_app_type") public final String inAppType;
    @k_2(name = "token") public final String token;
    @k_2(name = "account_flag") public final int accountFlagHms;

    public ValidateBody(String inAppId, String inAppType, String token) {
        // The three-argument form sets accountFlagHms to -1, so it equals a four-argument body
        // only when that body was also given -1.
        this(inAppId,inAppType,token, -1);
    }

    public ValidateBody(String inAppId, String inAppType, String token, int accountFlagHms) {
        this.inAppId = inAppId;
        this.inAppType = inAppType;
        this.token = token;
        this.accountFlagHms = accountFlagHms;
    }

    //region equals - hash code


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ValidateBody that = (ValidateBody) o;

        if (accountFlagHms != that.accountFlagHms) return false;
        // These equals calls throw NullPointerException when this instance's inAppId, inAppType or
        // token is null, because the constructor does not check them.
        if (!inAppId.equals(that.inAppId)) return false;
        if (!inAppType.equals(that.inAppType)) return false;
        return token.equals(that.token);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal bodies give equal hash codes.
        return Objects.hash(inAppId, inAppType, token, accountFlagHms);
    }

    //endregion
}
