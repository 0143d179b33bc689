package com.quareza;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import com.quareza.model.User;
import com.solvanex.component.api.callback.VoidCallback;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** Test steps shared by the account jobs: waiting for the server's answers, and setting up accounts. */
public final class Flow {

	private Flow() {
	}

	/** Runs the main looper until done holds, while ApiClient's request threads answer. */
	public static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no answer in time");
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void untilToast(int text) {
		until(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	public static Intent nextStarted(Activity activity) {
		Intent[] started = new Intent[1];
		until(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Runs the main looper for a while, as a user waits. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		until(() -> System.currentTimeMillis() > end);
	}

	/** The options menu as a device opens it: created, then prepared for the current state. */
	public static Menu optionsMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		return menu;
	}

	public static void type(Activity activity, int field, String text) {
		((TextView) activity.findViewById(field)).setText(text);
	}

	public static void click(Activity activity, int view) {
		activity.findViewById(view).performClick();
	}

	public static String email(String name) {
		return name + System.nanoTime() + "@mail.example";
	}

	/** An account made through User.registerWithQuestion, its question "Pet?". */
	public static void register(String email, String password, String answer) {
		boolean[] done = { false };
		new User().registerWithQuestion(email, password, "[{\"questionText\":\"Pet?\",\"answerText\":" + JSONObject.quote(answer) + "}]", new VoidCallback() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onError(int code) {
				throw new AssertionError("register: " + code);
			}
		});
		until(() -> done[0]);
	}

	/** Signs in through User.login and makes that user the current one, as LoginActivity does; null on a refused login. */
	public static User signIn(String email, String password) {
		User user = new User();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("username", email);
		params.put("password", password);
		params.put("version", 2);
		int[] answer = { -1 };
		user.login(params, new User.CallbackListener() {
			public void onSuccess(JSONObject response) {
				user.populateModelByJSONObject(response);
				user.setPassword(password);
				answer[0] = 200;
			}

			public void onFailure(int code) {
				answer[0] = code;
			}
		});
		until(() -> answer[0] != -1);
		if (answer[0] != 200)
			return null;
		MainActivity.setCurrentUser(user);
		assertNotNull(user.getEmailAddress());
		return user;
	}
}
