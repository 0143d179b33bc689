// Stand-in for the Facebook Android SDK's AccessToken (sign-in service, not rebuilt).
package com.facebook;

public final class AccessToken {
	private static volatile AccessToken currentAccessToken;

	final String token;
	final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public static AccessToken getCurrentAccessToken() {
		return currentAccessToken;
	}

	/**
	 * Memory only here; the SDK also persists it.
	 */
	public static void setCurrentAccessToken(AccessToken accessToken) {
		currentAccessToken = accessToken;
	}

	@Override
	public String toString() {
		return "AccessToken{userId=" + userId + "}";
	}
}
