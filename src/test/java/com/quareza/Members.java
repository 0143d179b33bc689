package com.quareza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quareza.host.Start;
import com.quareza.model.User;
import com.solvanex.component.api.callback.VoidCallback;

import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Test members: an account made through the app's register call, signed in from the app's start. */
final class Members {
	static final String PASSWORD = "Secret-123";

	private Members() {
	}

	/** A new account with a unique email, which it returns. */
	static String register() {
		final String email = "member-" + UUID.randomUUID() + "@example.org";
		final boolean[] done = { false };
		new User().registerWithQuestion(email, PASSWORD, "[]", new VoidCallback() {
			@Override
			public void onSuccess() {
				done[0] = true;
			}

			@Override
			public void onError(int code) {
				throw new AssertionError("register failed: " + code);
			}
		});
		waitFor(() -> done[0], 20);
		return email;
	}

	/**
	 * From the welcome screen, after signing out whoever this JVM signed in before: My Applications
	 * sends a guest to sign in, which shows the start again.
	 */
	static void signIn(Start.Screen screen, String email) throws Exception {
		MainActivity.setCurrentUser(null);
		screen.perform("click my_applications");
		screen.perform("type user_text_username " + email);
		screen.perform("type user_text_password " + PASSWORD);
		screen.perform("click user_btn_sign_in");
		waitFor(screen, () -> screen.top() instanceof MainActivity && MainActivity.getCurrentUser() != null
				&& email.equals(MainActivity.getCurrentUser().getEmailAddress()), 20);
	}

	/** Runs the main looper until condition holds, failing after seconds. */
	static void waitFor(BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the device run (following started and finished activities) until condition holds. */
	static void waitFor(Start.Screen screen, BooleanSupplier condition, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			screen.settle(0.1);
		}
	}
}
