// Stand-in for the Facebook Android SDK's FacebookSdk (sign-in service, not rebuilt).
// It holds the account a test may set, or else the one of the setting
// -Dfacebook.account=<id>,<name>,<email>; without one every Facebook login ends in onCancel.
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

	/** The id of the account set by setTestAccount, or else of the facebook.account setting, or null. */
	public static String getTestAccountId() {
		return accountId != null ? accountId : setting(0);
	}

	static String getAccountName() {
		return accountId != null ? accountName : setting(1);
	}

	static String getAccountEmail() {
		return accountId != null ? accountEmail : setting(2);
	}

	private static String setting(int part) {
		String[] parts = System.getProperty("facebook.account", "").split(",");
		return parts.length > part && parts[part].length() > 0 ? parts[part] : null;
	}
}
