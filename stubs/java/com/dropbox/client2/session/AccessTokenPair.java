// Stand-in for the Dropbox Core SDK's AccessTokenPair: an older-style key/secret access token.
package com.dropbox.client2.session;

public final class AccessTokenPair {
	public final String key;
	public final String secret;

	public AccessTokenPair(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
