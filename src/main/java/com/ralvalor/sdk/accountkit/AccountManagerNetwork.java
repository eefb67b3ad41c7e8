/*
 * Keeps the app's account session and talks to remote user and feature services through three REST
 * service interfaces. The constructor builds a plain client for sign up, sign in and password
 * reset. It builds a second client for the user and feature services that adds the access token to
 * each request and uses AccessTokenAuthenticator. It then restores tokens, user and features from
 * AccountStorage. Successful sign-ins and sign-ups write tokens and user data to storage, and
 * every change of currentUser goes through updateUser, which notifies the registered listeners.
 * Concurrent feature fetches, and concurrent validations of an equal purchase, share one request
 * whose outcome is passed to every waiting callback.
 */
package com.ralvalor.sdk.accountkit;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import i.k.a.y;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import l.p.g_2;

import n.a0;
import n.b0;
import n.e0;
import n.g0;
import n.j0;
import n.k0;
import n.o0.c;
import n.r;
import n.z;

import p.c0;
import p.d;
import p.d0;
import p.f_2;

/**
 * An implementation of AccountManager that communicates with a sign up, sign in and features server.
 *
 * @hide
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class AccountManagerNetwork implements AccountManager {

    // Passed to both client builders together with TimeUnit.SECONDS, so both clients use the same
    // 25 second setting.
    public static final int DEFAULT_TIMEOUT = 25; // Timeout, in seconds, for the webservice.

    // MwM JSON REST services.
    @NonNull
    public final UserNonAuthenticatedService userNonAuthenticatedService;
    // Its calls go through the authenticated client, so they carry the Authorization header
    // whenever tokenInfos is non-null.
    @NonNull
    public final UserAuthenticatedService userAuthenticatedService;
    // Shares the authenticated client with userAuthenticatedService but is bound to a different
    // host.
    @NonNull
    public final FeatureAuthenticatedService featureAuthenticatedService;

    // Persists the session under the keys "access_token", "refresh_token",
    // "token_expiration_date", "user_id", "auth_type", "anonymous_username" and "mail_verified",
    // plus the stored feature list. restoreFromStorage reads it back at construction.
    @NonNull
    public final AccountStorage accountStorage;
    // Selects this app's entry in the per-app feature maps, goes into the sign-up, sign-in, reset
    // and in-app request bodies, and starts the user agent string.
    @NonNull
    public final String appId;
    // Compared with "hms" and "android" to decide which validate method may be called and which
    // ValidateBody constructor is used.
    @NonNull
    public final String deviceType;
    @NonNull
    public final String installationId;
    @NonNull
    public final String appVersionName;
    @NonNull
    public final String deviceCurrentLanguage;
    // Only used by sendOnErrorReport; when it is null, error reports are dropped.
    @Nullable
    public final Listener accountManagerListener;

    // Exposed through getAuthenticator and installed on the authenticated client. Its listener
    // writes refreshed tokens back through updateTokenInfos.
    @NonNull
    public final AccessTokenAuthenticator authenticator;
    // Exposed through getAuthorizationHeaderInterceptor. It reads tokenInfos on every request
    // instead of capturing a token.
    @NonNull
    public final b0 authorizationHeaderInterceptor;

    // Null means no session. In that state getFeatures and getMyCredentialAccountState fail at
    // once with -1, the interceptor passes requests through unchanged, and a pending push id is
    // held back.
    @Nullable
    public TokenInfos tokenInfos;
    // Annotated non-null because restoreFromStorage, the last constructor step, always assigns it
    // through updateUser. It is only ever replaced by updateUser, never mutated.
    @NonNull
    public User currentUser;

    // Registration skips listeners already present (by equals). All listeners are called in
    // registration order, on the thread that runs updateUser.
    @NonNull
    public final List<OnUserChangedListener> onUserChangedListeners = new ArrayList<>();

    // A push id waiting for a session. It is cleared as soon as sendPushIdIfNeeded starts sending
    // it.
    @Nullable
    public String pushIdToSend;

    // Pending callbacks information.
    public final Map<ValidateBody, List<SimpleRequestCallback>> pendingValidationCallbacks = new HashMap<>();
    // A non-empty list means a feature request is in flight. Only the callback that makes the list
    // size 1 starts the request, and all entries are notified and removed when it completes.
    public final List<SimpleRequestCallback> pendingGetFeatureCallbacks = new ArrayList<>();

    /**
     * Creates a new instance.
     *
     * @param accountStorage        An object to store accounts credentials.
     * @param appId                 Your application id.
     * @param appVersionName        Your application version name.
     * @param installationId        The user installation id.
     * @param deviceCurrentLanguage The device current language.
     * @param deviceType            Your device type.
     * @param isTestMode            True to use the test service, false otherwise.
     * @param accountManagerListener An optional listener to get reports from the library.
     */
    public AccountManagerNetwork(
            @NonNull AccountStorage accountStorage,
            @NonNull String appId,
            @NonNull String appVersionName,
            @NonNull String installationId,
            @NonNull String deviceCurrentLanguage,
            @NonNull String deviceType,
            boolean isTestMode,
            @Nullable Listener accountManagerListener
    ) {
        // Each non-null check runs before any field is assigned or any client is built.
        Precondition.checkNotNull(accountStorage);
        Precondition.checkNotNull(appId);
        Precondition.checkNotNull(installationId);
        Precondition.checkNotNull(deviceCurrentLanguage);
        Precondition.checkNotNull(deviceType);

        this.deviceCurrentLanguage = deviceCurrentLanguage;
        this.accountStorage = accountStorage;
        this.installationId = installationId;
        this.appId = appId;
        this.appVersionName = appVersionName;
        this.deviceType = deviceType;
        this.accountManagerListener = accountManagerListener;

        // The converter factory built from this is added to all three REST adapters below, so they
        // all use the same JSON conversion.
        y.b moshiBuilder =
                new y.b();

        p.i0.a.a_2 converterFactory =
                p.i0.a.a_2.d(new y(moshiBuilder))
                        .c();

        // One instance is assigned to both client builders, so its settings apply across
        // unauthenticated and authenticated calls alike.
        r dispatcher = createDispatcher();  // Handle the thread pool.

        // These two interceptors are shared by both clients. The logging level comes from
        // isTestMode and the user agent is computed once here.
        n.p0.a_2 httpLoggingInterceptor = createHttpLoggingInterceptor(isTestMode);
        UserAgentInterceptor userAgentInterceptor = createUserAgentInterceptor();  // Adds a custom User Agent to requests.

        //
        // Non authenticated client for user sign up and sign in.
        //

        e0.a_2 userNonAuthenticatedClientBuilder = new e0.a_2();
        // This client gets the dispatcher, timeout, logging and user-agent interceptors but no
        // authorization interceptor or authenticator, so sign-up and sign-in requests never carry
        // a token.
        userNonAuthenticatedClientBuilder.a = dispatcher;
        userNonAuthenticatedClientBuilder.d(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        userNonAuthenticatedClientBuilder.a(httpLoggingInterceptor);
        userNonAuthenticatedClientBuilder.a(userAgentInterceptor);
        e0 userNonAuthenticatedClient = new e0(userNonAuthenticatedClientBuilder);

        // Test mode selects the development host; otherwise the production host is used.
        String baseUrlUserNonAuthenticatedService = isTestMode ? "https://dev-dot-authorization-dot-mwm-users.appspot.com" : "https://authorization-dot-mwm-users.appspot.com";
        d0.b userNonAuthenticatedRestAdapterBuilder = new d0.b();
        userNonAuthenticatedRestAdapterBuilder.a(baseUrlUserNonAuthenticatedService);
        // requireNonNull fails with "factory == null" if the factory could not be built.
        userNonAuthenticatedRestAdapterBuilder.d.add(Objects.requireNonNull(converterFactory, "factory == null"));
        userNonAuthenticatedRestAdapterBuilder.c(userNonAuthenticatedClient);
        d0 userNonAuthenticatedRestAdapter = userNonAuthenticatedRestAdapterBuilder.b();
        // The service implementation is created from the interface, so request paths and bodies
        // are defined by UserNonAuthenticatedService.
        userNonAuthenticatedService = userNonAuthenticatedRestAdapter.b(UserNonAuthenticatedService.class);

        //
        // Authenticated client for user features.
        //

        // Will automatically add an authorization header to the request with the access token stored in this.tokenInfos.
        this.authorizationHeaderInterceptor = new b0() {
            // When a session exists, the request is rebuilt with the same url, method, body and
            // tags plus an Authorization header. Without a session it is forwarded unchanged.
            @NonNull
            @Override
            public k0 intercept(@NonNull b0.a_2 chain) throws IOException {
                // tokenInfos is read on every request, so a token set by sign-in or by a refresh
                // applies to the next request without rebuilding any client.
                if (tokenInfos != null) {
                    g0 request = chain.request();
                    a0 url = request.b;
                    String method = request.c_3;
                    j0 body = request.e;
                    // The tags are copied into a new mutable map (an empty LinkedHashMap when
                    // there are none) so the rebuilt request keeps the original's tags.
                    Map tags = request.f.isEmpty() ? new LinkedHashMap<>() : g_2.E(request.f);
                    z.a_2 headersBuilder = request.d.f();
                    // The header value is the access token exactly as returned by getAccessToken,
                    // with nothing prepended.
                    headersBuilder.a("Authorization", tokenInfos.getAccessToken());
                    if (url == null) {
                        throw new IllegalStateException("url == null");
                    }
                    z headers = headersBuilder.d();
                    // Only the headers differ from the incoming request; the chain then proceeds
                    // with the rebuilt request.
                    return chain.a(new g0(url, method, headers, body, c.F(tags)));
                } else
                    return chain.a(chain.request());
            }
        };

        // Receives tokens produced by the authenticator. They are stored through updateTokenInfos
        // and trigger a pending push id send.
        AccessTokenAuthenticator.UpdateTokenInfosListener updateTokenInfosListener = createUpdateTokenInfosListener();

        // It will be used to refresh an access token if the user receives a 401 answer from the rest service.
        this.authenticator = new AccessTokenAuthenticator(this, updateTokenInfosListener);
        // userNonAuthenticatedService already exists at this point because it is built earlier in
        // the constructor.
        this.authenticator.setUserNonAuthenticatedService(userNonAuthenticatedService);

        // The authorization interceptor is added before the logging and user-agent interceptors.
        // The same dispatcher and timeout as the plain client are reused, and the authenticator is
        // set on the builder.
        e0.a_2 authenticatedClientBuilder = new e0.a_2();
        authenticatedClientBuilder.a(authorizationHeaderInterceptor);
        authenticatedClientBuilder.d(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        authenticatedClientBuilder.g = authenticator;
        authenticatedClientBuilder.a = dispatcher;
        authenticatedClientBuilder.a(httpLoggingInterceptor);
        authenticatedClientBuilder.a(userAgentInterceptor);
        e0 authenticatedClient = new e0(authenticatedClientBuilder);

        String baseUrlUserAuthenticatedService = !isTestMode ? "https://authorization-dot-mwm-users.appspot.com" : "https://dev-dot-authorization-dot-mwm-users.appspot.com";
        d0.b userAuthenticatedRestAdapterBuilder = new d0.b();
        userAuthenticatedRestAdapterBuilder.a(baseUrlUserAuthenticatedService);
        userAuthenticatedRestAdapterBuilder.d.add(Objects.requireNonNull(converterFactory, "factory == null"));
        userAuthenticatedRestAdapterBuilder.c(authenticatedClient);
        d0 userAuthenticatedRestAdapter = userAuthenticatedRestAdapterBuilder.b();
        userAuthenticatedService = userAuthenticatedRestAdapter.b(UserAuthenticatedService.class);

        d0.b featureRestAdapterBuilder = new d0.b();
        // The feature adapter uses its own host (development or production by isTestMode) but the
        // same authenticated client, so feature calls also carry the token and use the
        // authenticator.
        featureRestAdapterBuilder.a(isTestMode ? "https://dev-dot-api-dot-mwm-users.appspot.com" : "https://api-dot-mwm-users.appspot.com");
        featureRestAdapterBuilder.d.add(Objects.requireNonNull(converterFactory, "factory == null"));
        featureRestAdapterBuilder.c(authenticatedClient);
        d0 featureRestAdapter = featureRestAdapterBuilder.b();
        featureAuthenticatedService = featureRestAdapter.b(FeatureAuthenticatedService.class);

        // Must stay last: it assigns tokenInfos and currentUser through updateUser. No listener
        // can be registered yet, so none is notified here.
        restoreFromStorage();
    }


    //
    // AccountManager.
    //

    @Override
    public void attachEmailToAnonymousUser(@NonNull String email, @NonNull String password, @Nullable Boolean marketingAccepted, @NonNull final SimpleRequestCallback callback) {
        // On success it chains getMyCredentialAccountState and then getFeatures, and the caller's
        // callback succeeds only after all three calls have succeeded. An HTTP error on the attach
        // call reports response.a.e, while transport errors and any failure in the follow-up calls
        // report -1.
        UserAuthenticatedService.AttachEmailBody body = new UserAuthenticatedService.AttachEmailBody(email, password, marketingAccepted);

        d<Void> call = userAuthenticatedService.attachEmail(body);

        call.c(new f_2<Void>() {
            @Override
            public void onFailure(@NonNull d<Void> call, @NonNull Throwable t) {
                callback.onRequestFailed(-1);
            }

            @Override
            public void onResponse(@NonNull d<Void> call, @NonNull c0<Void> response) {
                if (response.c()) {  // Successful HTTP response.
                    // Refreshing credential state is what turns the anonymous user into Registered
                    // here: an email is now attached, so that branch updates the user and persists
                    // the registered info.
                    getMyCredentialAccountState(new GetMyCredentialAccountStateCallback() {
                        @Override
                        public void onGetMyCredentialAccountStateFailed(int errorCode) {
                            callback.onRequestFailed(-1);
                        }

                        @Override
                        public void onGetMyCredentialAccountStateSucceeded(@NonNull AuthType authType, @Nullable String email, @Nullable String userInstanceId, boolean needToConfirm) {
                            getFeatures(new SimpleRequestCallback() {
                                @Override
                                public void onRequestFailed(int errorCode) {
                                    callback.onRequestFailed(-1);
                                }

                                @Override
                                public void onRequestSucceeded() {
                                    callback.onRequestSucceeded();
                                }
                            });
                        }
                    });
                } else {
                    callback.onRequestFailed(response.a.e);
                }
            }
        });
    }

    // Same success and failure chain as attachEmailToAnonymousUser. providerId is passed as a
    // separate argument, and the provider token and marketing flag go in the body.
    @Override
    public void attachProviderToAnonymousUser(String providerId, String providerAccessToken, @Nullable Boolean marketingAccepted, @NonNull final SimpleRequestCallback callback) {
        // No argument checks are made here, unlike most other public methods.
        d<Void> call = userAuthenticatedService.attachProvider(providerId, new AttachProviderBody(providerAccessToken, marketingAccepted));

        call.c(new f_2<Void>() {
            @Override
            public void onFailure(@NonNull d<Void> call, @NonNull Throwable t) {
                callback.onRequestFailed(-1);
            }

            @Override
            public void onResponse(@NonNull d<Void> call, @NonNull c0<Void> response) {
                if (response.c()) {  // Successful HTTP response.
                    getMyCredentialAccountState(new GetMyCredentialAccountStateCallback() {
                        @Override
                        public void onGetMyCredentialAccountStateFailed(int errorCode) {
                            callback.onRequestFailed(-1);
                        }

                        @Override
                        public void onGetMyCredentialAccountStateSucceeded(@NonNull AuthType authType, @Nullable String email, @Nullable String userInstanceId, boolean needToConfirm) {
                            getFeatures(new SimpleRequestCallback() {
                                @Override
                                public void onRequestFailed(int errorCode) {
                                    callback.onRequestFailed(-1);
                                }

                                @Override
                                public void onRequestSucceeded() {
                                    callback.onRequestSucceeded();
                                }
                            });
                        }
                    });
                } else {
                    callback.onRequestFailed(response.a.e);
                }
            }
        });

    }

    // Returns the same authenticator instance that is installed on the authenticated client.
    @Override
    @NonNull
    public n.c getAuthenticator() {
        return authenticator;
    }

    // Returns the same interceptor instance that is installed on the authenticated client.
    @Override
    @NonNull
    public b0 getAuthorizationHeaderInterceptor() {
        return authorizationHeaderInterceptor;
    }

    @Override
    @NonNull
    public User getCurrentUser() {
        return currentUser;
    }

    // Fetches this app's active features, stores them, and replaces currentUser's feature list.
    // Calls made while a fetch is in flight join it instead of sending another request. Relies on
    // the main thread because the pending list isn't synchronized.
    @Override
    @MainThread
    public void getFeatures(final SimpleRequestCallback callback) {
        // A user of type None, or a missing token, fails right away with -1. The callback is not
        // queued, so it can't be notified twice.
        if (currentUser.getAuthType() == AuthType.None || this.tokenInfos == null) {
            // User not connected return an error
            callback.onRequestFailed(-1);
            return;
        }

        // Example: two calls before the response arrives make the size 2. The second call returns
        // here, and both callbacks get the first request's result.
        pendingGetFeatureCallbacks.add(callback);
        if (pendingGetFeatureCallbacks.size() > 1) {
            return; // wait network response.
        }

        d<Map<String, PlatformFeatureResponse>> call = featureAuthenticatedService.getFeatures();
        call.c(new f_2<Map<String, PlatformFeatureResponse>>() {
            @Override
            public void onFailure(@NonNull d<Map<String, PlatformFeatureResponse>> call, @NonNull Throwable t) {
                sendOnErrorReport("getFeatures", t.getMessage());
                notifyPendingGetFeatureCallbacksAsFailed(-1);
            }

            @Override
            public void onResponse(@NonNull d<Map<String, PlatformFeatureResponse>> call, @NonNull c0<Map<String, PlatformFeatureResponse>> response) {
                if (response.c()) {  // Successful HTTP response.
                    // A null body on a 2xx response fails every waiting callback with -1.
                    Map<String, PlatformFeatureResponse> finalResponse = response.b;
                    if (finalResponse != null) {
                        // The response maps app ids to feature sets; only this app's entry is
                        // used.
                        PlatformFeatureResponse findResponse = finalResponse.get(appId);

                        List<Feature> features = new ArrayList<>();
                        if (findResponse != null) {
                            features = parseAndSaveFeatures(findResponse);
                        } else  // no feature for this app, save an empty set as features.
                            saveFeatures(new ArrayList<StoredFeature>());
                        // Keeps the auth type, instance id and mail-verified flag and swaps in the
                        // new features. Listeners are notified before the pending callbacks.
                        updateUser(new User(currentUser.getAuthType(), currentUser.getUserInstanceId(), features, currentUser.isMailVerified()));
                        notifyPendingGetFeatureCallbacksAsSucceeded();
                    } else {
                        notifyPendingGetFeatureCallbacksAsFailed(-1);
                    }
                } else {
                    // An HTTP error passes response.a.e to every waiting callback.
                    notifyPendingGetFeatureCallbacksAsFailed(response.a.e);
                }
            }
        });
    }

    // Asks the feature service whether productId is unlocked. There is no session check, so
    // without a token the request goes out with no Authorization header.
    @Override
    public void getInAppState(@NonNull final String productId, @NonNull final InAppStateCallback callback) {
        Precondition.checkNotNull(productId);
        Precondition.checkNotNull(callback);

        InAppStateBody inAppStateBody = new InAppStateBody(productId, appId, deviceType);

        d<InAppStateResponse> call = featureAuthenticatedService.getInAppState(inAppStateBody);

        call.c(new f_2<InAppStateResponse>() {
            @Override
            public void onFailure(@NonNull d<InAppStateResponse> call, @NonNull Throwable t) {
                sendOnErrorReport("getInAppState", t.getMessage());
                callback.onInAppStateFailed(-1);
            }

            @Override
            public void onResponse(@NonNull d<InAppStateResponse> call, @NonNull c0<InAppStateResponse> response) {
                if (response.c()) {  // Successful HTTP response.
                    InAppStateResponse finalResponse = response.b;
                    if (finalResponse != null) {
                        // Reports the productId the caller passed in, together with the unlocked
                        // flag from the body.
                        callback.onInAppStateSucceeded(productId, finalResponse.isUnlocked);
                    } else {
                        callback.onInAppStateFailed(-1);
                    }
                } else {
                    callback.onInAppStateFailed(response.a.e);
                }
            }
        });
    }

    // Reads whether an email or provider is attached and whether the email still needs confirming.
    // It updates currentUser, and stored data when the user becomes Registered, before calling
    // back.
    @Override
    public void getMyCredentialAccountState(@NonNull final GetMyCredentialAccountStateCallback callback) {
        Precondition.checkNotNull(callback);

        if (currentUser.getAuthType() == AuthType.None || this.tokenInfos == null) {
            // User not connected return an error
            callback.onGetMyCredentialAccountStateFailed(-1);
            return;
        }

        d<GetMyCredentialAccountStateResponse> call = featureAuthenticatedService.getMyCredentialAccountState();

        call.c(new f_2<GetMyCredentialAccountStateResponse>() {
            @Override
            public void onFailure(@NonNull d<GetMyCredentialAccountStateResponse> call, @NonNull Throwable t) {
                sendOnErrorReport("getMyCredentialAccountState", t.getMessage());
                callback.onGetMyCredentialAccountStateFailed(-1);
            }

            @Override
            public void onResponse(@NonNull d<GetMyCredentialAccountStateResponse> call, @NonNull c0<GetMyCredentialAccountStateResponse> response) {
                if (response.c()) {  // Successful HTTP response.
                    GetMyCredentialAccountStateResponse finalResponse = response.b;
                    if (finalResponse != null) {

                        // The server reports needToConfirm; the user model stores the opposite as
                        // mail verified.
                        boolean isMailVerified = !finalResponse.needToConfirm;

                        // Keep the current auth type if there is no email and no provider,
                        // otherwise set the user to registered.
                        List<GetMyCredentialAccountStateResponse.ProviderCredential> providerCredentialList = finalResponse.providerCredentials;
                        boolean isProviderCredentialListEmpty = providerCredentialList == null || providerCredentialList.isEmpty();
                        String email = finalResponse.email;
                        // An email made only of whitespace counts as empty; for example "  " trims
                        // to "".
                        boolean isEmailEmpty = (email == null || "".equals(email.trim()));
                        if (isProviderCredentialListEmpty && isEmailEmpty) {
                            // No email nor provider: keep the current auth type
                            updateUser(new User(currentUser.getAuthType(), currentUser.getUserInstanceId(), currentUser.getFeatures(), isMailVerified));
                        } else {
                            // An email or a provider is attached: force to registered
                            updateUser(new User(AuthType.Registered, currentUser.getUserInstanceId(), currentUser.getFeatures(), isMailVerified));
                            // Storage is written only in this branch; the branch above changes the
                            // in-memory user only.
                            saveRegisteredUserInfos(currentUser.getUserInstanceId(), isMailVerified);
                        }

                        // The auth type is read after updateUser, so it is the updated one. The
                        // email and needToConfirm are passed through from the response as they
                        // came, not inverted.
                        callback.onGetMyCredentialAccountStateSucceeded(
                                currentUser.getAuthType(),
                                finalResponse.email,
                                currentUser.getUserInstanceId(),
                                finalResponse.needToConfirm
                        );

                    } else {
                        callback.onGetMyCredentialAccountStateFailed(-1);
                    }
                } else {
                    callback.onGetMyCredentialAccountStateFailed(response.a.e);
                }
            }
        });
    }

    @Nullable
    @Override
    public TokenInfos getTokenInfos() {
        return tokenInfos;
    }

    // Adding a listener already present (by equals) does nothing, so each listener is notified
    // once per change.
    @Override
    public void registerOnUserChangedListener(OnUserChangedListener onUserChangedListener) {
        Precondition.checkNotNull(onUserChangedListener);

        if (!onUserChangedListeners.contains(onUserChangedListener)) {
            onUserChangedListeners.add(onUserChangedListener);
        }
    }

    // Requests a password reset email without needing a session. An empty email, or one without
    // "@", fails with -400 before any request is sent.
    @Override
    public void resetPasswordEmail(@NonNull String email, @NonNull final SimpleRequestCallback callback) {
        Precondition.checkNotNull(email);
        Precondition.checkNotNull(callback);

        if (email.isEmpty() || !email.contains("@")) {
            callback.onRequestFailed(-400);
            return;
        }


        d<Void> call = userNonAuthenticatedService.resetPassword(new EmailResetPasswordBody(appId, email));

        call.c(new f_2<Void>() {
            @Override
            public void onFailure(@NonNull d<Void> call, @NonNull Throwable t) {
                sendOnErrorReport("resetPasswordEmail", t.getMessage());
                callback.onRequestFailed(-1);
            }

            @Override
            public void onResponse(@NonNull d<Void> call, @NonNull c0<Void> response) {
                if (response.c()) {  // Successful HTTP response.
                    callback.onRequestSucceeded();
                } else {
                    callback.onRequestFailed(response.a.e);
                }
            }
        });
    }

    @Override
    public void setPushId(String pushId) {
        // Stored even without a session; sendPushIdIfNeeded keeps it until tokens exist. Passing
        // null clears any pending id.
        pushIdToSend = pushId;

        if (pushId != null) {
            sendPushIdIfNeeded();
        }
    }

    // Client-side checks come first. A missing "@" gives -400, and a password shorter than 5
    // characters gives -401 (for example "abcd", length 4).
    @Override
    public void signInEmail(@NonNull String email, @NonNull String password, @NonNull final SimpleRequestCallback callback) {
        Precondition.checkNotNull(email);
        Precondition.checkNotNull(password);
        Precondition.checkNotNull(callback);

        if (email.isEmpty() || !email.contains("@")) {
            callback.onRequestFailed(-400);
            return;
        }

        if (password.length() < 5) {
            callback.onRequestFailed(-401);
            return;
        }

        // Passes the names "features" and "email_state"; the reply's additionalData.features and
        // additionalData.emailState are read below, so the user is built without separate calls.
        d<EmailSignInResponse> call = userNonAuthenticatedService.signInEmailUser(new String[]{"features", "email_state"}, new EmailSignInBody(appId, deviceType, installationId, email, password)
        );

        call.c(new f_2<EmailSignInResponse>() {
            @Override
            public void onFailure(@NonNull d<EmailSignInResponse> call, @NonNull Throwable t) {
                sendOnErrorReport("signInEmailUser", t.getMessage());
                callback.onRequestFailed(-1);
            }

            @Override
            public void onResponse(@NonNull d<EmailSignInResponse> call, @NonNull c0<EmailSignInResponse> response) {
                if (response.c()) {  // Successful HTTP response.
                    EmailSignInResponse finalResponse = response.b;

                    // The access token, refresh token and instance id are required; if any is
                    // missing the callback fails with -1. The expiration time is not checked.
                    if (finalResponse != null && (finalResponse.accessToken != null) && (finalResponse.refreshToken != null) && (finalResponse.userInstanceId != null)) {
                        List<Feature> features = new ArrayList<>();
                        // Stays false when additionalData or emailState is absent, so the user
                        // starts unverified.
                        boolean isMailVerified = false;
                        if (finalResponse.additionalData != null) {
                            if (finalResponse.additionalData.emailState != null) {
                                isMailVerified = !finalResponse.additionalData.emailState.needToConfirm;
                            }

                            Map<String, PlatformFeatureResponse> responses = finalResponse.additionalData.features;
                            if (responses != null) {
                                // Only this app's entry in the map is used.
                                PlatformFeatureResponse findResponse = responses.get(appId);

                                if (findResponse != null) {
                                    features = parseAndSaveFeatures(findResponse);
                                }
                            }
                        }

                        // OK update access token
                        updateTokenInfos(new TokenInfos(finalResponse.accessToken, finalResponse.refreshToken, finalResponse.accessTokenExpirationTime));
                        // updateTokenInfos runs first, so listeners notified here already see the
                        // new token.
                        updateUser(new User(AuthType.Registered, finalResponse.userInstanceId, features, isMailVerified));

                        saveRegisteredUserInfos(finalResponse.userInstanceId, isMailVerified);

                        // Tokens now exist, so a push id set before sign-in is sent here.
                        sendPushIdIfNeeded();
                        callback.onRequestSucceeded();
                    } else {
                        callback.onRequestFailed(-1);
                    }
                } else {
                    callback.onRequestFailed(response.a.e);
                }
            }
        });
    }

    @Override
    public void signOut() {
        // Wipes every stored value, so restoreFromStorage on the next start finds no session.
        // pushIdToSend isn't cleared, so it is kept and sent after the next sign-in.
        accountStorage.clearAllValues();
        tokenInfos = null;
        updateUser(new User(AuthType.None, "", new ArrayList<Feature>(), false));
    }

    // Creates an anonymous account tied to appId, deviceType and installationId. On success it
    // stores tokens, user id and anonymous user name, and starts with no features.
    @Override
    public void signUpAnonymously(@NonNull final SimpleRequestCallback callback) {
        Precondition.checkNotNull(callback);

        d<AnonymousSignUpResponse> call = userNonAuthenticatedService.registerAnonymousUser(new AnonymousSignUpBody(appId, deviceType, installationId));

        call.c(new f_2<AnonymousSignUpResponse>() {
            @Override
            public void onFailure(@NonNull d<AnonymousSignUpResponse> call, @NonNull Throwable t) {
                sendOnErrorReport("registerAnonymousUser", t.getMessage());
                callback.onRequestFailed(-1);
            }

            @Override
            public void onResponse(@NonNull d<AnonymousSignUpResponse> call, @NonNull c0<AnonymousSignUpResponse> response) {
                if (response.c()) {  // Successful HTTP response.
                    AnonymousSignUpResponse finalResponse = response.b;

                    // Unlike the email flows, this also requires anonymousUserName, which
                    // saveAnonymousUserInfos stores.
                    if (finalResponse != null && (finalResponse.accessToken != null) && (finalResponse.refreshToken != null) && (finalResponse.userInstanceId != null) && (finalResponse.anonymousUserName != null)) {
                        tokenInfos = new TokenInfos(finalResponse.accessToken, finalResponse.refreshToken, finalResponse.accessTokenExpirationTime);
                        updateTokenInfos(tokenInfos);
                        // The anonymous user starts unverified. No mail_verified value is written,
                        // and restoreFromStorage clears that value for every type other than
                        // Registered.
                        updateUser(new User(AuthType.Anonymous, finalResponse.userInstanceId, new ArrayList<Feature>(), false));

                        // Save user infos
                        saveAnonymousUserInfos(finalResponse);
                        saveTokenInfos(tokenInfos);
                        sendPushIdIfNeeded();
                        accountStorage.clearValue("features"); // Clear the stored features
                        callback.onRequestSucceeded();
                    } else {
                        callback.onRequestFailed(-1);
                    }
                } else {
                    callback.onRequestFailed(response.a.e);
                }
            }
        });
    }

    // Registers an email account. password may be null, which skips the length check, while a
    // non-null password under 5 characters fails with -401. An invalid email fails with -400.
    @Override
    public void signUpEmail(@NonNull String email, @Nullable String password, @Nullable Boolean marketingAccepted, @NonNull final SimpleRequestCallback callback) {
        Precondition.checkNotNull(email);
        Precondition.checkNotNull(callback);

        if (email.isEmpty() || !email.contains("@")) {
            callback.onRequestFailed(-400);
            return;
        }

        if ((password != null) && (password.length() < 5)) {
            callback.onRequestFailed(-401);
            return;
        }

        d<EmailSignUpResponse> call = userNonAuthenticatedService.registerEmailUser(new EmailSignUpBody(appId, deviceType, installationId, email, password, deviceCurrentLanguage, marketingAccepted));
        call.c(new f_2<EmailSignUpResponse>() {
            @Override
            public void onFailure(@NonNull d<EmailSignUpResponse> call, @NonNull Throwable t) {
                sendOnErrorReport("registerEmailUser", t.getMessage());
                callback.onRequestFailed(-1);
            }

            @Override
            public void onResponse(@NonNull d<EmailSignUpResponse> call, @NonNull c0<EmailSignUpResponse> response) {
                if (response.c()) {  // Successful HTTP response.
                    EmailSignUpResponse finalResponse = response.b;

                    if (finalResponse != null && (finalResponse.accessToken != null) && (finalResponse.refreshToken != null) && (finalResponse.userInstanceId != null)) {
                        updateTokenInfos(new TokenInfos(finalResponse.accessToken, finalResponse.refreshToken, finalResponse.accessTokenExpirationTime));
                        // A fresh sign-up is Registered with an empty feature list and unverified
                        // mail; features aren't fetched here.
                        updateUser(new User(AuthType.Registered, finalResponse.userInstanceId, new ArrayList<Feature>(), false));

                        // Save user infos
                        saveRegisteredUserInfos(finalResponse.userInstanceId, false);
                        sendPushIdIfNeeded();
                        callback.onRequestSucceeded();
                    } else {
                        callback.onRequestFailed(-1);
                    }
                } else {
                    callback.onRequestFailed(response.a.e);
                }
            }
        });
    }

    // Removing a listener that isn't registered does nothing.
    @Override
    public void unregisterOnUserChangedListener(OnUserChangedListener onUserChangedListener) {
        Precondition.checkNotNull(onUserChangedListener);
        onUserChangedListeners.remove(onUserChangedListener);
    }

    // Sends the flag through the authenticated client. The outcome is reported neither to a caller
    // nor to the listener.
    @Override
    public void updateTermsAcceptance(boolean accepted) {
        d<Void> call = userAuthenticatedService.updateTermsAcceptance(new UpdateTermsAcceptanceBody(accepted));
        call.c(new f_2<Void>() {
            @Override
            public void onFailure(@NonNull d<Void> call, @NonNull Throwable t) {

            }

            @Override
            public void onResponse(@NonNull d<Void> call, @NonNull c0<Void> response) {

            }
        });
    }

    // Not supported for HMS
    @Override
    @MainThread
    public void validatePurchase(@NonNull final String productId, final InAppType inAppType, @NonNull final String token, @NonNull final SimpleRequestCallback callback) {
        // This check runs before the argument checks, so an "hms" instance throws even when the
        // arguments are null.
        if (deviceType.equals("hms")) // GMS validate purchase shouldn't be called for an Huawei Device
            throw new IllegalStateException("AccountManager intialized with HMS, you should call validatePurchaseHms instead");

        Precondition.checkNotNull(productId);
        Precondition.checkNotNull(inAppType);
        Precondition.checkNotNull(token);
        Precondition.checkNotNull(callback);
        // -1 is passed as the return code; GetValidatePurchaseBody uses it only when deviceType
        // isn't "android".
        ValidateBody validateBody = GetValidatePurchaseBody(productId, InAppTypeConverter.getInAppTypeString(inAppType), token, -1);
        // Starts the network call only when no validation with an equal body is in flight;
        // otherwise the callback waits for that call's result.
        if (!addPendingValidationCallback(validateBody, callback)) {
            InternalValidatePurchase(validateBody);
        }
    }

    // "android" gets the three-argument body. Any other device type gets the four-argument body,
    // which also carries the return code.
    private ValidateBody GetValidatePurchaseBody(@NonNull String productId, String inAppType, @NonNull String token, int huaweiValidationReturnCode) {
        ValidateBody validateBody;

        // Choose the right validate body depending on device type
        if (deviceType.equals("android"))
            validateBody = new ValidateBody(productId, inAppType, token);
        else
            validateBody = new ValidateBody(productId, inAppType, token, huaweiValidationReturnCode);
        return validateBody;
    }

    /**
     * validatePurchaseHms : Huawei only
     */
    @Override
    @MainThread
    public void validatePurchaseHms(@NonNull final String productId, InAppType inAppType, @NonNull String huaweiPayResult, int returnCode, @NonNull final SimpleRequestCallback callback) {
        // The mirror of validatePurchase: only non-"android" instances may use this path, and the
        // check runs before the argument checks.
        if (deviceType.equals("android")) // HMS validate purchase shouldn't be called for an Android Device
            throw new IllegalStateException("AccountManager intialized with GMS, you should call validatePurchase instead");
        Precondition.checkNotNull(productId);
        Precondition.checkNotNull(inAppType);
        Precondition.checkNotNull(huaweiPayResult);
        Precondition.checkNotNull(callback);
        // huaweiPayResult is passed in the token slot, and returnCode is passed through to the
        // body.
        ValidateBody validateBody = GetValidatePurchaseBody(productId, InAppTypeConverter.getInAppTypeString(inAppType), huaweiPayResult, returnCode);
        if (!addPendingValidationCallback(validateBody, callback)) {
            InternalValidatePurchase(validateBody);
        }
    }

    //
    // AccountManager reserved methods.
    //

    private void sendOnErrorReport(String errorCode, String errorMessage) {
        // Callers pass the operation name, such as "getFeatures", as the first argument and the
        // throwable's message, which may be null, as the second.
        if (accountManagerListener == null)
            return;
        accountManagerListener.onErrorReport(errorCode, errorMessage);
    }

    //
    // Helpers.
    //

    private String createUserAgent() {
        // Builds space-separated tokens: appId/appVersionName, a fixed client token, the
        // installation id and the device language. It is computed once when the interceptor is
        // created.
        StringBuilder result = new StringBuilder();

        result.append(appId).append("/");
        result.append(appVersionName).append(" ");
        result.append("okhttp/4.9.3").append(" ");

        result.append("mwm_installation_id/").append(installationId).append(" ");

        result.append("device_language/").append(deviceCurrentLanguage);

        return result.toString();
    }

    // Keeps memory and storage in step. A null argument clears the three token keys through
    // saveTokenInfos.
    private void updateTokenInfos(TokenInfos tokenInfos) {
        this.tokenInfos = tokenInfos;
        saveTokenInfos(tokenInfos);
    }

    // Assigns the field before notifying, so listeners calling getCurrentUser see the new user.
    // Notification is synchronous.
    private void updateUser(User newUser) {
        this.currentUser = newUser;

        for (OnUserChangedListener onUserChangedListener : onUserChangedListeners) {
            onUserChangedListener.onUserChanged();
        }
    }

    // A session is restored only when all three token values exist; -1 is the default that marks a
    // missing expiration.
    private void restoreFromStorage() {
        String accessToken = accountStorage.getStringValue("access_token");
        String refreshToken = accountStorage.getStringValue("refresh_token");
        long tokenExpirationDate = accountStorage.getLongValue("token_expiration_date", -1);


        if ((accessToken != null) && (refreshToken != null) && (tokenExpirationDate != -1)) {
            tokenInfos = new TokenInfos(accessToken, refreshToken, tokenExpirationDate);

            List<StoredFeature> storedFeatures = accountStorage.getStoredFeatures();

            List<Feature> features = new ArrayList<>();
            for (StoredFeature feature : storedFeatures) {
                // Every stored feature is restored as active. Stored expiration times are not
                // compared with the current time here.
                features.add(new Feature(feature.featureId, true));
            }

            String userInstanceId = accountStorage.getStringValue("user_id");

            String authTypeString = accountStorage.getStringValue("auth_type");
            AuthType authType = AuthType.None;
            if (authTypeString != null) {
                // When no auth type is stored, the user stays None even though tokens were found.
                authType = AuthTypeConverter.GetAuthTypeForString(authTypeString);
            }

            boolean isEmailVerified = false;
            // The stored verified flag is trusted only for Registered users; for any other type it
            // is removed from storage and treated as false.
            if (authType == AuthType.Registered) {
                isEmailVerified = accountStorage.getBooleanValue("mail_verified", false);
            } else
                accountStorage.clearValue("mail_verified");

            updateUser(new User(authType, userInstanceId, features, isEmailVerified));
        } else {
            // Any missing token value gives the signed-out user: None, empty id, no features,
            // unverified.
            this.tokenInfos = null;
            updateUser(new User(AuthType.None, "", new ArrayList<Feature>(), false));
        }
    }

    private void sendPushIdIfNeeded() {
        // Without a token the id is kept, so it is sent once a session exists.
        if (pushIdToSend == null || tokenInfos == null)
            return;

        // The pending id is cleared before the call is made, so a second sendPushIdIfNeeded during
        // the request doesn't send it again.
        String id = pushIdToSend;
        pushIdToSend = null;

        d<Void> call = featureAuthenticatedService.pushId(new PushId(id));

        call.c(new f_2<Void>() {
            @Override
            public void onFailure(@NonNull d<Void> call, @NonNull Throwable t) {
                sendOnErrorReport("pushId", t.getMessage());
            }

            @Override
            public void onResponse(@NonNull d<Void> call, @NonNull c0<Void> response) {
                // Nothing to do
            }
        });
    }

    private void saveAnonymousUserInfos(AnonymousSignUpResponse anonymousSignUpResponse) {
        // Saves the id, the anonymous user name and the Anonymous auth type; tokens are saved
        // separately by the caller.
        Precondition.checkNotNull(anonymousSignUpResponse);

        accountStorage.saveStringValue("user_id", anonymousSignUpResponse.userInstanceId);
        accountStorage.saveStringValue("anonymous_username", anonymousSignUpResponse.anonymousUserName);

        accountStorage.saveStringValue("auth_type", AuthTypeConverter.getStringForAuthType(AuthType.Anonymous));
    }

    private void saveRegisteredUserInfos(String userInstanceId, boolean isEmailVerified) {
        // Saves the user id, the Registered auth type and the verified flag that
        // restoreFromStorage reads back for Registered users.
        Precondition.checkNotNull(userInstanceId);

        accountStorage.saveStringValue("user_id", userInstanceId);

        accountStorage.saveStringValue("auth_type", AuthTypeConverter.getStringForAuthType(AuthType.Registered));

        accountStorage.saveBooleanValue("mail_verified", isEmailVerified);
    }

    private void saveTokenInfos(@Nullable TokenInfos tokenInfos) {
        // Null removes all three keys, so restoreFromStorage then finds no session.
        if (tokenInfos == null) {
            accountStorage.clearValue("access_token");
            accountStorage.clearValue("refresh_token");
            accountStorage.clearValue("token_expiration_date");
        } else {
            accountStorage.saveStringValue("access_token", tokenInfos.getAccessToken());
            accountStorage.saveStringValue("refresh_token", tokenInfos.getRefreshToken());
            accountStorage.saveLongValue("token_expiration_date", tokenInfos.getTokenExpirationTime());
        }
    }

    private void saveFeatures(List<StoredFeature> features) {
        // Passes the whole list to storage; callers always give the complete current set,
        // including an empty one.
        accountStorage.saveFeatures(features);
    }

    private List<Feature> parseAndSaveFeatures(PlatformFeatureResponse platformFeatureResponse) {
        // Skips inactive entries. Each active entry becomes an in-memory Feature (id, active) and
        // a StoredFeature (id, expirationTime), and the stored set is replaced by the active ones.
        // Example: entries a active and b inactive store and return only a.
        List<Feature> features = new ArrayList<>();
        List<StoredFeature> storedFeatures = new ArrayList<>();

        for (Map.Entry<String, FeatureResponse> feature : platformFeatureResponse.features.entrySet()) {
            FeatureResponse featureResponse = feature.getValue();

            if (!featureResponse.active) {
                continue;
            }

            Feature newFeature = new Feature(featureResponse.id, true);

            storedFeatures.add(new StoredFeature(featureResponse.id, featureResponse.expirationTime));

            features.add(newFeature);
        }

        saveFeatures(storedFeatures);

        return features;
    }

    /*
    Features helpers
     */

    @MainThread
    private void notifyPendingGetFeatureCallbacksAsSucceeded() {
        // The list is copied and cleared before any callback runs, so a callback that calls
        // getFeatures again starts a new request instead of being added to a list that nobody will
        // notify.
        List<SimpleRequestCallback> callbacks = new ArrayList<>(pendingGetFeatureCallbacks);
        pendingGetFeatureCallbacks.clear();
        for (int i = 0; i < callbacks.size(); i++) {
            SimpleRequestCallback cb = callbacks.get(i);
            cb.onRequestSucceeded();
        }
    }

    @MainThread
    private void notifyPendingGetFeatureCallbacksAsFailed(int errorCode) {
        // Same copy-then-clear order as the success path, for the same reason; every waiting
        // callback gets the same error code.
        List<SimpleRequestCallback> callbacks = new ArrayList<>(pendingGetFeatureCallbacks);
        pendingGetFeatureCallbacks.clear();
        for (int i = 0; i < callbacks.size(); i++) {
            SimpleRequestCallback cb = callbacks.get(i);
            cb.onRequestFailed(errorCode);
        }
    }

    @MainThread
    private void notifyPendingValidationCallbacksAsSucceeded(ValidateBody params) {
        // Removing the entry before notifying lets a callback validate an equal purchase again and
        // start a fresh request. A missing entry means nothing is waiting.
        List<SimpleRequestCallback> callbacks = pendingValidationCallbacks.remove(params);
        if (callbacks == null) {
            return;
        }

        for (int i = 0; i < callbacks.size(); i++) {
            SimpleRequestCallback cb = callbacks.get(i);
            cb.onRequestSucceeded();
        }
    }

    @MainThread
    private void notifyPendingValidationCallbacksAsFailed(ValidateBody params, int errorCode) {
        // Same remove-then-notify order as the success path; all callbacks waiting on this body
        // get the same error code.
        List<SimpleRequestCallback> callbacks = pendingValidationCallbacks.remove(params);
        if (callbacks == null) {
            return;
        }

        for (int i = 0; i < callbacks.size(); i++) {
            SimpleRequestCallback cb = callbacks.get(i);
            cb.onRequestFailed(errorCode);
        }
    }

    @MainThread
    private boolean addPendingValidationCallback(ValidateBody params, SimpleRequestCallback callback) {
        // Returns true when an equal body (by equals and hashCode, as the map key) already has
        // waiting callbacks, and false when this call created the entry and the caller must send
        // the request. Example: two identical validations give false and then true.
        boolean hasPendingCalls = true;
        List<SimpleRequestCallback> callbacks = pendingValidationCallbacks.get(params);
        if (callbacks != null) {
            callbacks.add(callback);
        } else {
            hasPendingCalls = false;
            // No pending validation for this purchase yet.
            callbacks = new ArrayList<>();
            callbacks.add(callback);
            pendingValidationCallbacks.put(params, callbacks);
        }
        return hasPendingCalls;
    }

    private void InternalValidatePurchase(ValidateBody validateBody) {
        // Success depends only on the HTTP status; the ValidateResponse body isn't read. Both
        // paths notify every callback registered under this body.
        d<ValidateResponse> call = featureAuthenticatedService.validatePurchase(validateBody);
        call.c(new f_2<ValidateResponse>() {
            @Override
            public void onFailure(@NonNull d<ValidateResponse> call, @NonNull Throwable t) {
                sendOnErrorReport("validatePurchase", t.getMessage());
                notifyPendingValidationCallbacksAsFailed(validateBody, -1);
            }

            @Override
            public void onResponse(@NonNull d<ValidateResponse> call, @NonNull c0<ValidateResponse> response) {
                if (response.c()) {  // Successful HTTP response.
                    notifyPendingValidationCallbacksAsSucceeded(validateBody);
                } else {
                    notifyPendingValidationCallbacksAsFailed(validateBody, response.a.e);
                }
            }
        });
    }

    // OkHttp utils.

    private r createDispatcher() {
        // The field is written while holding the instance's lock, and result.c() runs after the
        // write.
        r result = new r();
        synchronized (result) {
            result.a = 1; // Limit the dispatcher to a single concurrent request.
        }
        result.c();
        return result;
    }

    private n.p0.a_2 createHttpLoggingInterceptor(boolean isTestMode) {
        // Test mode logs at level BODY; otherwise the level is NONE.
        n.p0.a_2 result = new n.p0.a_2();
        if (isTestMode) {
            result.c(n.p0.a_2.a_3.BODY);
        } else
            result.c(n.p0.a_2.a_3.NONE);
        return result;
    }

    private UserAgentInterceptor createUserAgentInterceptor() {
        // The user agent string is computed once, when the client is built.
        return new UserAgentInterceptor(createUserAgent());
    }

    private AccessTokenAuthenticator.UpdateTokenInfosListener createUpdateTokenInfosListener() {
        // A refreshed token is stored in memory and in storage, and a push id held back while
        // there was no session can now be sent.
        return new AccessTokenAuthenticator.UpdateTokenInfosListener() {
            @Override
            public void updateTokenInfosFromAuthenticator(TokenInfos newTokenInfos) {
                updateTokenInfos(newTokenInfos);
                sendPushIdIfNeeded();  // Just in case push id was not sent.
            }
        };
    }

    // Shared by both clients. It rebuilds each request with the same url, method, body and tags
    // and sets the "User-Agent" header to the value fixed at construction.
    public static class UserAgentInterceptor implements b0 {
        public final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @NonNull
        @Override
        public k0 intercept(b0.a_2 chain) throws IOException {
            g0 originalRequest = chain.request();
            a0 url = originalRequest.b;
            String method = originalRequest.c_3;
            j0 body = originalRequest.e;
            // The tags are copied the same way as in the authorization interceptor, so the rebuilt
            // request keeps them.
            Map tags = originalRequest.f.isEmpty() ? new LinkedHashMap<>() : g_2.E(originalRequest.f);
            z.a_2 headersBuilder = originalRequest.d.f();
            headersBuilder.g("User-Agent", userAgent);
            // The check runs after the header builder is prepared and before the new request is
            // created.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            z headers = headersBuilder.d();
            return chain.a(new g0(url, method, headers, body, c.F(tags)));
        }
    }
}
