package com.ralvalor.sdk.accountkit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Object containing details of the User.
 */
public final class User {

    /**
     * authType and userInstanceId are not checked, so either may be null; getUserInstanceId is
     * marked Nullable to match.
     */
    public final AuthType authType;
    public final String userInstanceId;
    public final List<Feature> features;
    public final boolean mailVerified;

    public User(AuthType authType, String userInstanceId, List<Feature> features, boolean mailVerified) {
        // A null features list throws IllegalStateException. The list is wrapped, not copied, so
        // later changes to the caller's list still show through.
        Precondition.checkNotNull(features);

        this.authType = authType;
        this.userInstanceId = userInstanceId;
        this.features = Collections.unmodifiableList(features);
        this.mailVerified = mailVerified;
    }

    /**
     * Returns object containing user Authentication Type.
     *
     * @return {@link AuthType} User authentication type
     */
    public AuthType getAuthType() {
        return authType;
    }

    /**
     * Returns user's features.
     *
     * @return All the features that user owns.
     */
    @NonNull
    public List<Feature> getFeatures() {
        return features;
    }

    /**
     * Returns user id.
     *
     * @return user id.
     */
    @Nullable
    public String getUserInstanceId() {
        return userInstanceId;
    }

    /**
     * Checks if mail is verified.
     *
     * @return True if verified else false.
     */
    public boolean isMailVerified() {
        return mailVerified;
    }
}
