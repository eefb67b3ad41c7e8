/*
 * Shared constants for the account kit: base URLs for production and dev, the preference file name
 * and storage keys, auth and device type values, the authorization header name, a default error
 * code and the in-app type names.
 */
package com.ralvalor.sdk.accountkit;

public class AccountConstant {

	public static final String BASE_AUTHORIZATION_URL = "https://authorization.accountkit.example";
    public static final String BASE_IAP_URL = "https://api.accountkit.example";

	public static final String BASE_AUTHORIZATION_DEV_URL = "https://dev-authorization.accountkit.example";
	public static final String BASE_IAP_DEV_URL = "https://dev-api.accountkit.example";

    public static final String SHARED_PREF_FILENAME = "account-kit_storage";

    public static final String ACCES_TOKEN_KEY = "access_token";
    public static final String REFRESH_TOKEN_KEY = "refresh_token";
    public static final String TOKEN_EXPIRATION_DATE_KEY = "token_expiration_date";
    public static final String USER_INSTANCE_ID_KEY = "user_id";
    public static final String ANONYMOUS_USERNAME_KEY = "anonymous_username";
    public static final String AUTH_TYPE = "auth_type";
    public static final String MAIL_VERIFIED_KEY = "mail_verified";
    public static final String AUTH_NONE = "none";
    public static final String AUTH_ANONYMOUS = "anonymous";
    public static final String AUTH_REGISTERED = "email";

    /**
     * AccountModule stores DEVICE_TYPE_HMS only when the configured type matches it, and
     * DEVICE_TYPE_GMS otherwise.
     */
    public static final String DEVICE_TYPE_GMS = "android";
	public static final String DEVICE_TYPE_HMS = "hms";

    /**
     * Key of the string set in which AccountStorageSharedPref keeps each stored feature as one
     * JSON string.
     */
    public static final String FEATURES_KEY = "features";

    /**
     * When a failed request carries this header, AccessTokenAuthenticator attempts a refresh and
     * then overwrites the header on the retry.
     */
    public static final String REQUEST_AUTHORIZATION_HEADER = "Authorization";
    public static final int REQUEST_DEFAULT_ERROR_CODE = -1;

    public static final String INAPP_TYPE_PRODUCT = "product";
    public static final String INAPP_TYPE_SUBSCRIPTION = "subscription";
}
