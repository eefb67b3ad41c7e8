package com.ralvalor.sdk.accountkit;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import n.b0;
import n.c;

/**
 * Entry point for account operations. AccountModule hands out one shared instance, wrapped in
 * AccountManagerNetworkWrapper, so concurrent anonymous sign-ups are merged into a single request.
 * Callers get results through the callback interfaces declared here. The error codes at the end of
 * this interface are the values those callbacks may receive, along with
 * AccountConstant.REQUEST_DEFAULT_ERROR_CODE for anything not covered.
 */
public interface AccountManager {

    /** Callback used to manage simple requests success and errors. */
    interface SimpleRequestCallback {

		/** Called when request is done with success. */
		void onRequestSucceeded();

		/**
		 * Called when a request failed.
		 *
		 * @param errorCode
		 * 		the error code for this request, can be {@link #REQUEST_ERROR_CODE_INVALID_MAIL_CREDENTIALS},
		 * 			{@link #REQUEST_ERROR_CODE_LOGIN_REQUEST_USER_NOT_VERIFIED} for login/password request,
		 * 			{@link #REQUEST_ERROR_CODE_REGISTER_USER_ALREADY_EXIST} for register request, {@link AccountConstant#REQUEST_DEFAULT_ERROR_CODE} for unknown error
		 */
		void onRequestFailed(int errorCode);
	}

	/**
	 * Called when the current user's information changes. Add it with
	 * registerOnUserChangedListener and remove it with unregisterOnUserChangedListener, or it
	 * keeps being called.
	 */
	interface OnUserChangedListener {
		void onUserChanged();
    }

	/**
	 * Used to listen necessary events from the manager
	 */
	interface Listener {
		/**
		 * Receives an error message together with a tag identifying its source.
		 */
		void onErrorReport(String message, String tag);
	}

	/**
	 * Get in-app state.
	 *
	 * @param sku
	 * 		product sku
	 * @param callback
	 * 		in-app product state callback
	 */
	void getInAppState(@NonNull String sku, @NonNull InAppStateCallback callback);

	/**
	 * if the platfeature have been created, and if not : Create platfeature on backend for each feature
	 */
	void getFeatures(SimpleRequestCallback callback);

	/**
	 * Activate or deactivate a features that represents that the user is accepting new version of terms and conditions.
	 */
	void updateTermsAcceptance(boolean terms);

	/**
     * Call sign out to clean current logged user data, a new anonymous user is automatically generated if needed when user is logged out.
     */
    void signOut();

	/**
	 * Get the current user signed in or not.
	 *
	 * @return a User representing the current user
	 */
	@NonNull
	User getCurrentUser();

	/**
	 * Get the token informations for the current user session. This is what you will use to authenticate the user.
	 *
	 * @return TokenInfos corresponding tokens of the current logged user, can be null if
	 * a fresh anonymous user has to be created
	 */
	@Nullable
	TokenInfos getTokenInfos();

    @NonNull
    b0 getAuthorizationHeaderInterceptor();

	/**
	 * Get the Authenticator used in OkHttpClient
	 *
	 * @return Authenticator
	 */
	@NonNull
	c getAuthenticator();

    /**
     * Attach an email to the current anonymous user
     *
     * @param email
     * 		the email address
     * @param password
     * 		the password
     * @param acceptTerms
     * 		whether the user accepted the latest terms, can be <code>null</code>
     * @param callback
     * 		the callback
     */
    void attachEmailToAnonymousUser(@NonNull String email, @NonNull String password, @Nullable Boolean acceptTerms, @NonNull AccountManager.SimpleRequestCallback callback);

	/**
	 * Attach provider to the current anonymous user
	 *
	 * @param provider
	 * 		the provider
	 * @param token
	 * 		the provider token
	 * @param acceptTerms
	 * 		whether the user accepted the latest terms, can be <code>null</code>
	 * @param callback
	 * 		the callback
	 */
	void attachProviderToAnonymousUser(String provider, String token, @Nullable Boolean acceptTerms, @NonNull SimpleRequestCallback callback);

	/**
     * Get information about credentials account of the current user. This method only returns information about email address if the user is already signed in with email address.
     *
     * @param callback
     * 		the callback called with the result
     */
    void getMyCredentialAccountState(@NonNull GetMyCredentialAccountStateCallback callback);

    /**
     * Reset password and send it by email
     *
     * @param email
     * 		destination email
     * @param callback
     * 		the callback
     */
    void resetPasswordEmail(@NonNull String email, @NonNull SimpleRequestCallback callback);

	/**
	 * Sign in a user with email address
	 *
	 * @param email
	 * 		the email address
	 * @param password
	 * 		the password
	 * @param callback
	 * 		the callback
	 */
	void signInEmail(@NonNull String email, @NonNull String password, @NonNull SimpleRequestCallback callback);

	/**
     * Sign up anonymously. The user will have a random id and a password generated.
     *
     * @param callback
     * 		the callback
     */
    void signUpAnonymously(@NonNull SimpleRequestCallback callback);

	/**
	 * Sign up user with email address
	 *
	 * @param email
	 * 		the email address
	 * @param password
	 * 		the password, can be <code>null</code>
	 * @param acceptTerms
	 * 		whether the user accepted the latest terms, can be <code>null</code>
	 * @param callback
	 * 		the callback
	 */
	void signUpEmail(@NonNull String email, @Nullable String password, @Nullable Boolean acceptTerms, @NonNull SimpleRequestCallback callback);

	/**
	 * Set the pushId associated with the current user
	 *
	 * @param pushId
	 * 		pushId
	 */
	void setPushId(String pushId);

	/**
	 * Add an OnUserChangedListener to be called when user information changed
	 *
	 * @param onUserChangedListener
	 * 		the listener to add
	 */
	void registerOnUserChangedListener(OnUserChangedListener onUserChangedListener);

	/**
	 * Remove an OnUserChangedListener to be called when user information changed
	 *
	 * @param onUserChangedListener
	 * 		the listener to remove
	 */
	void unregisterOnUserChangedListener(OnUserChangedListener onUserChangedListener);

	/**
	 * Validate a current gms user's purchase.
	 *
	 * @param sku
	 * 		the sku of the product to validate
	 * @param inAppType
	 * 		type of in-app product.
	 * @param purchaseToken
	 * 		the original purchase token returned when purchasing
	 * @param callback
	 * 		the callback of the request
	 */
	@MainThread
	void validatePurchase(@NonNull String sku, InAppType inAppType, @NonNull String purchaseToken, @NonNull SimpleRequestCallback callback);

	/**
	 * Validate a current hms user's purchase.
	 *
	 * @param sku
	 * 		the sku of the product to validate
	 * @param inAppType
	 * 		type of in-app product.
	 * @param purchaseToken
	 * 		the original purchase token returned when purchasing
	 * @param developerPayload
	 * 		extra data provided when purchasing
	 * @param callback
	 * 		the callback of the request
	 */
	@MainThread
	void validatePurchaseHms(@NonNull String sku,
							 InAppType inAppType,
							 @NonNull String purchaseToken,
							 int developerPayload,
							 @NonNull SimpleRequestCallback callback);

	/** Callback used to manage user information. */
	interface GetMyCredentialAccountStateCallback {

		/**
		 * Called when a request succeeded.
		 *
		 * @param authType 
		 * 		type of current authentication.
		 * @param username 
		 * 		username linked with this auth.
		 * @param email 
		 * 		email linked with this auth.
		 * @param mailVerified 
		 * 		true if the email has been verified, false otherwise
		 */
		void onGetMyCredentialAccountStateSucceeded(@NonNull AuthType authType, @Nullable String username, @Nullable String email, boolean mailVerified);

		/**
		 * Called when request failed.
		 *
		 * @param errorCode
		 * 		error code
		 */
		void onGetMyCredentialAccountStateFailed(int errorCode);
	}

    /** Callback used to manage in-app product state. */
    interface InAppStateCallback {

		/**
		 * Called when state has been retrieved.
		 *
		 * @param sku
		 * 		product sku
		 * @param active
		 * 		true if the product is currently purchased.
		 */
		void onInAppStateSucceeded(String sku, boolean active);

		/**
		 * Called when a request failed.
		 *
		 * @param errorCode
		 * 		the error code for this request
		 */
		void onInAppStateFailed(int errorCode);
	}

	/**
	 * A password shorter than 5 characters does not meet this minimum.
	 */
	int REQUEST_CREDENTIALS_PASSWORD_MINIMUM_CHAR = 5;
	/**
	 * These positive codes equal HTTP statuses. 403 means invalid mail credentials, 401 means a
	 * login by an unverified user, and 409 means the user already exists on register. The meaning
	 * depends on which request failed, so the same number must be read together with the call that
	 * produced it.
	 */
	int REQUEST_ERROR_CODE_INVALID_MAIL_CREDENTIALS = 403;
	int REQUEST_ERROR_CODE_LOGIN_REQUEST_USER_NOT_VERIFIED = 401;
	int REQUEST_ERROR_CODE_REGISTER_USER_ALREADY_EXIST = 409;
	/**
	 * These negative codes never collide with the positive ones above or with
	 * REQUEST_DEFAULT_ERROR_CODE (-1). -400 and -401 differ from 400 and 401 only by sign, so
	 * compare exact values and never use absolute values.
	 */
	int REQUEST_ERROR_CODE_MAIL_MALFORMED = -400;
	int REQUEST_ERROR_CODE_PASSWORD_MALFORMED = -401;

}
