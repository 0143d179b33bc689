package com.solvanex.component.api;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quareza.Flow;
import com.quareza.host.StandIns;
import com.quareza.model.APISignatureType;
import com.quareza.model.User;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request signing against the stand-in: SIG_SIMPLE and SIG_COMPLEX accepted, a bad ts or token refused, calls made together accepted. */
@RunWith(RobolectricTestRunner.class)
public class SigningTest {

	@BeforeClass
	public static void servers() {
		StandIns.start();
	}

	@Test
	public void signedCallsAreAcceptedAndBadSignaturesRefused() {
		String email = Flow.email("sig");
		Flow.register(email, "secret123", "Rex");
		assertNotNull(Flow.signIn(email, "secret123"));
		assertNotNull(signedGet());

		String authToken = User.getAuthToken();
		User.setAuthToken((authToken.startsWith("0") ? "1" : "0") + authToken.substring(1));
		assertNull(signedGet());
		User.setAuthToken(authToken);

		// a timestamp outside the server's window
		ApiClient.cachedTimestamp = "1000";
		ApiClient.lastTimestampTime = System.currentTimeMillis();
		assertNull(Flow.signIn(email, "secret123"));
		ApiClient.lastTimestampTime = 0;
		assertNotNull(signedGet());

		// as right after start, no timestamp came yet: a call made while another fetches one is accepted
		ApiClient.cachedTimestamp = "0";
		ApiClient.lastTimestampTime = 0;
		JSONObject[] first = new JSONObject[1];
		ApiClient.getSignedAsync("/app/api/user/notificationSettings", new HashMap<String, Object>(), APISignatureType.SIG_COMPLEX,
				new JsonCallback() {
					public void onSuccess(JSONObject response) {
						first[0] = response;
					}

					public void onFailure(int code) {
					}
				});
		assertNotNull(signedGet());
		Flow.until(() -> first[0] != null);
	}

	/** A SIG_COMPLEX GET; null when it was refused. */
	static JSONObject signedGet() {
		JSONObject[] reply = new JSONObject[1];
		boolean[] done = { false };
		ApiClient.getSignedAsync("/app/api/user/notificationSettings", new HashMap<String, Object>(), APISignatureType.SIG_COMPLEX,
				new JsonCallback() {
					public void onSuccess(JSONObject response) {
						reply[0] = response;
						done[0] = true;
					}

					public void onFailure(int code) {
						done[0] = true;
					}
				});
		Flow.until(() -> done[0]);
		return reply[0];
	}
}
