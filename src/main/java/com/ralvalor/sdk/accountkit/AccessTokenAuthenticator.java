/*
 * Builds a retry request after an authentication failure. It acts only when the failed request
 * carried the authorization header, the account manager has token infos, and a refresh service has
 * been set. In that case it refreshes the access token synchronously, passes the new TokenInfos to
 * the listener, and rebuilds the failed request with the new header. In every other case,
 * including a failed refresh, it returns null. Until setUserNonAuthenticatedService has been
 * called, no refresh is ever attempted.
 */
package com.ralvalor.sdk.accountkit;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import l.p.g_2;

import n.a0;
import n.c;
import n.g0;
import n.j0;
import n.k0;
import n.m0;
import n.z;

import p.c0;

/***
 * If a HTTP request fails with a 401 response, OkHttp requests this Authenticator to obtain credentials for a
 * follow-up request.
 */
public class AccessTokenAuthenticator implements c {

	public final AccountManager accountManager;
	/**
	 * Stays null until setUserNonAuthenticatedService is called, which keeps authenticate on its
	 * null path.
	 */
	public UserNonAuthenticatedService userNonAuthenticatedService;
	public final UpdateTokenInfosListener listener;

  public AccessTokenAuthenticator(final AccountManager accountManager, final UpdateTokenInfosListener listener) {
	  Precondition.checkNotNull(accountManager);
    Precondition.checkNotNull(listener);
    this.accountManager = accountManager;
    this.listener = listener;
  }

	/**
	 * True when the header named REQUEST_AUTHORIZATION_HEADER is present on response.b, so
	 * requests sent without it never trigger a refresh.
	 */
	private boolean isRequestWithAccessToken(final k0 response) {
		final String headerValue = response.b.b(AccountConstant.REQUEST_AUTHORIZATION_HEADER);
		return (headerValue != null);
	}

	@Override
	public g0 authenticate(final m0 route, final k0 response) throws IOException {
		if (isRequestWithAccessToken(response) && accountManager.getTokenInfos() != null && userNonAuthenticatedService != null) {
			// Refreshes on one instance run one at a time, but each thread that gets here still
			// sends its own refresh call.
			synchronized (this) {
				// Refresh request to get a valid tokens
				c0<RefreshTokenResponse> refreshResponse = userNonAuthenticatedService.refreshToken(new RefreshTokenBody(accountManager.getTokenInfos().getRefreshToken())).execute();
				// Only a successful refresh with a non-null body and access token leads to a
				// retry. The refresh token is carried over unchanged from the current token infos,
				// with the new access token and expiration time.
				if (refreshResponse.c() && refreshResponse.b != null && refreshResponse.b.accessToken != null) {
					//Update the tokens from the response
					final RefreshTokenResponse refreshBody = refreshResponse.b;
					listener.updateTokenInfosFromAuthenticator(new TokenInfos(refreshBody.accessToken, accountManager.getTokenInfos().getRefreshToken(), refreshBody.accessTokenExpirationTime));
					//Rebuild the original request with the new authorization header
					final g0 request = response.b;
					a0 url = request.b;
					String method = request.c_3;
					j0 body = request.e;
					Map tags = request.f.isEmpty() ? new LinkedHashMap<>() : g_2.E(request.f);
					z.a_2 headersBuilder = request.d.f();
					// The header value is read back from accountManager after the listener call,
					// not taken from refreshBody. The retry therefore carries the new token only
					// if the listener's update shows through getTokenInfos.
					String accessToken = accountManager.getTokenInfos().getAccessToken();
					headersBuilder.g(AccountConstant.REQUEST_AUTHORIZATION_HEADER, accessToken);
					// This check runs before the rebuild, so a missing url throws
					// IllegalStateException instead of returning null.
					if (url == null) {
						throw new IllegalStateException("url == null");
					}
					z headers = headersBuilder.d();
					Map immutableTags = n.o0.c.F(tags);
					return new g0(url, method, headers, body, immutableTags);
				}
			}
		}
		return null;
	}

  public void setUserNonAuthenticatedService(UserNonAuthenticatedService userNonAuthenticatedService) {
	  Precondition.checkNotNull(userNonAuthenticatedService);
	  this.userNonAuthenticatedService = userNonAuthenticatedService;
  }

  public interface UpdateTokenInfosListener {
		void updateTokenInfosFromAuthenticator(TokenInfos tokenInfos);
  }
}
