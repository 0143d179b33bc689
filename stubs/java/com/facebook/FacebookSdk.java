// Stand-in for the Facebook Android SDK's FacebookSdk (sign-in service, not rebuilt).
// It holds the account a test may set; without one every Facebook login ends in onCancel.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	private static volatile String accountId;
	private static volatile String accountName;
	private static volatile String accountEmail;

	private FacebookSdk() {
	}

	/** Nothing to set up: the stand-in talks to no service. */
	public static void sdkInitialize(Context context) {
	}

	/**
	 * Test hook: the account a LoginButton click signs in as. A null id clears it, so clicks end
	 * in onCancel again.
	 */
	public static void setTestAccount(String id, String name, String email) {
		accountId = id;
		accountName = name;
		accountEmail = email;
	}

	/** The id of the account set by setTestAccount, or null. */
	public static String getTestAccountId() {
		return accountId;
	}

	static String getAccountName() {
		return accountName;
	}

	static String getAccountEmail() {
		return accountEmail;
	}
}
