/*
 * Passes every AccountManager call straight to the wrapped manager, except signUpAnonymously,
 * which merges overlapping calls into one underlying request. Callers that arrive while a sign-up
 * is in flight are queued. When the request completes, every queued caller gets the same success
 * or failure. The callback list and the in-flight flag are the only state this class adds.
 */
package com.ralvalor.sdk.accountkit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import n.b0;
import n.c;

public class AccountManagerNetworkWrapper implements AccountManager {

	/**
	 * The real manager; every call except signUpAnonymously goes to it unchanged.
	 */
	public final AccountManager accountManager;

	/**
	 * Callers waiting on the current anonymous sign-up; emptied each time the underlying request
	 * reports back.
	 */
	public List<SimpleRequestCallback> signUpAnonymouslyCallbacks;
	/**
	 * True from the start of the underlying sign-up until its callback fires; while it is true,
	 * new callers are only queued.
	 */
	public boolean signUpAnonymouslyRequesting;

	public AccountManagerNetworkWrapper(AccountManager accountManager) {
		Precondition.checkNotNull(accountManager);
		this.accountManager = accountManager;
		this.signUpAnonymouslyCallbacks = new ArrayList<>();
	}

	@Override
	public void attachEmailToAnonymousUser(@NonNull String email, @NonNull String password, @Nullable Boolean acceptTerms, @NonNull SimpleRequestCallback callback) {
		accountManager.attachEmailToAnonymousUser(email, password, acceptTerms, callback);
	}

	@Override
	public void attachProviderToAnonymousUser(String provider, String token, @Nullable Boolean acceptTerms, @NonNull SimpleRequestCallback callback) {
        accountManager.attachProviderToAnonymousUser(provider, token, acceptTerms, callback);
    }

	@NonNull
	@Override
	public c getAuthenticator() {
		return accountManager.getAuthenticator();
	}

	@NonNull
	@Override
	public b0 getAuthorizationHeaderInterceptor() {
		return accountManager.getAuthorizationHeaderInterceptor();
	}

	@NonNull
	@Override
	public User getCurrentUser() {
		return accountManager.getCurrentUser();
	}

	@Override
	public void getFeatures(SimpleRequestCallback callback) {
		accountManager.getFeatures(callback);
	}

	@Override
	public void getInAppState(@NonNull String sku, @NonNull InAppStateCallback callback) {
		accountManager.getInAppState(sku, callback);
	}

	@Override
	public void getMyCredentialAccountState(@NonNull GetMyCredentialAccountStateCallback callback) {
		accountManager.getMyCredentialAccountState(callback);
	}

    @Nullable
    @Override
    public TokenInfos getTokenInfos() {
        return accountManager.getTokenInfos();
    }

	@Override
	public void registerOnUserChangedListener(OnUserChangedListener onUserChangedListener) {
		accountManager.registerOnUserChangedListener(onUserChangedListener);
    }

	@Override
	public void resetPasswordEmail(@NonNull String email, @NonNull SimpleRequestCallback callback) {
		accountManager.resetPasswordEmail(email, callback);
	}

	@Override
	public void setPushId(String pushId) {
		accountManager.setPushId(pushId);
	}

	@Override
	public void signInEmail(@NonNull String email, @NonNull String password, @NonNull SimpleRequestCallback callback) {
		accountManager.signInEmail(email, password, callback);
	}

	@Override
	public void signOut() {
		accountManager.signOut();
    }

	@Override
	public void signUpAnonymously(@NonNull final SimpleRequestCallback callback) {
		// Every callback, including the first, is queued before the flag check and is reached only
		// through the list. For example, if A calls and then B and C call before the response
		// arrives, one request is sent and A, B and C are notified in that order.
		signUpAnonymouslyCallbacks.add(callback);
		if (signUpAnonymouslyRequesting) {
			return;
		}

		// The flag is set before delegating, so a wrapped manager that calls back synchronously
		// clears it again and doesn't leave it stuck at true.
		signUpAnonymouslyRequesting = true;
		accountManager.signUpAnonymously(new SimpleRequestCallback() {
			@Override
			public void onRequestSucceeded() {
				// The flag is cleared and the list is copied and emptied before any callback runs.
				// A callback that calls signUpAnonymously again therefore starts a fresh request
				// and is not notified by this round.
				signUpAnonymouslyRequesting = false;
				ArrayList<SimpleRequestCallback> callbacks = new ArrayList<>(signUpAnonymouslyCallbacks);
				signUpAnonymouslyCallbacks.clear();
				for (SimpleRequestCallback nextCallback : callbacks) {
					nextCallback.onRequestSucceeded();
				}
			}

			@Override
			public void onRequestFailed(int errorCode) {
				// Drains the list in the same order as the success path, so every queued caller
				// receives the same errorCode.
				signUpAnonymouslyRequesting = false;
				ArrayList<SimpleRequestCallback> callbacks = new ArrayList<>(signUpAnonymouslyCallbacks);
				signUpAnonymouslyCallbacks.clear();
				for (SimpleRequestCallback nextCallback : callbacks) {
					nextCallback.onRequestFailed(errorCode);
				}
			}
		});
	}

	@Override
	public void signUpEmail(@NonNull String email, @Nullable String password, @Nullable Boolean acceptTerms, @NonNull SimpleRequestCallback callback) {
		accountManager.signUpEmail(email, password, acceptTerms, callback);
	}

	@Override
	public void unregisterOnUserChangedListener(OnUserChangedListener onUserChangedListener) {
		accountManager.unregisterOnUserChangedListener(onUserChangedListener);
	}

	@Override
	public void updateTermsAcceptance(boolean terms) {
		accountManager.updateTermsAcceptance(terms);
	}

	@Override
	public void validatePurchase(@NonNull String sku, InAppType inAppType, @NonNull String purchaseToken, @NonNull SimpleRequestCallback callback) {
		accountManager.validatePurchase(sku, inAppType, purchaseToken, callback);
	}

	@Override
	public void validatePurchaseHms(@NonNull String sku, InAppType inAppType, @NonNull String purchaseToken, int developerPayload, @NonNull SimpleRequestCallback callback) {
		accountManager.validatePurchaseHms(sku, inAppType, purchaseToken, developerPayload, callback);
	}
}
