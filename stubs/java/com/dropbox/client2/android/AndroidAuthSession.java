// Stand-in for the Dropbox Core SDK's AndroidAuthSession (a sign-in service, not rebuilt).
// startOAuth2Authentication succeeds at once with a new token, which finishAuthentication then
// takes into the session; a session holding a token is linked.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.util.UUID;

public class AndroidAuthSession {
	private String oauth2AccessToken;
	private AccessTokenPair accessTokenPair;
	private String pendingToken;

	/** The stand-in signs in without checking the app's key. */
	public AndroidAuthSession(AppKeyPair appKeyPair) {
	}

	/** Stands for the user's approval in the sign-in screen, which is given at once. */
	public void startOAuth2Authentication(Context context) {
		pendingToken = "local-" + UUID.randomUUID();
	}

	/** True between a sign-in and the finishAuthentication that takes its token. */
	public boolean authenticationSuccessful() {
		return pendingToken != null;
	}

	/** Takes the token of the sign-in into the session and returns it. */
	public String finishAuthentication() {
		if (pendingToken == null) {
			throw new IllegalStateException("no completed sign-in to finish");
		}
		oauth2AccessToken = pendingToken;
		pendingToken = null;
		return oauth2AccessToken;
	}

	public String getOAuth2AccessToken() {
		return oauth2AccessToken;
	}

	public void setOAuth2AccessToken(String token) {
		oauth2AccessToken = token;
	}

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public void setAccessTokenPair(AccessTokenPair tokens) {
		accessTokenPair = tokens;
	}

	public boolean isLinked() {
		return oauth2AccessToken != null || accessTokenPair != null;
	}
}
