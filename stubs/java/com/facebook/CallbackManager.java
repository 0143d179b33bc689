// Stand-in for the Facebook Android SDK's CallbackManager (sign-in service, not rebuilt).
// The stand-in LoginButton answers its callback directly, so no activity result is ever ours.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	/** Returns true when the result belonged to a Facebook login; here it never does. */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
