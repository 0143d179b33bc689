/*
 * Drives the account flows screen by screen in Robolectric. Each test starts with no current user
 * and a fresh MainActivity, and moves on by building the next activity from the intent the
 * previous screen started (nextStarted). Screens report back to main with a RESULT_CODE extra:
 * 2000 after sign-in, 4000 after registration. Main receives that through main.newIntent, and
 * memberMenuShown then checks the member items. Outcomes are read from toasts, Credentials and
 * MainActivity's current user, and new passwords are proved with Flow.signIn.
 */
package com.quareza;

import static com.quareza.Flow.click;
import static com.quareza.Flow.nextStarted;
import static com.quareza.Flow.type;
import static com.quareza.Flow.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.quareza.account.Credentials;
import com.quareza.host.StandIns;
import com.quareza.model.User;
import com.quareza.view.component.PasswordMeterView;
import com.quareza.view.user.ChangePasswordActivity;
import com.quareza.view.user.ChangePasswordByQuestionActivity;
import com.quareza.view.user.ChangePwdByEmail;
import com.quareza.view.user.FindPasswordByQuestion;
import com.quareza.view.user.ForgotPasswordActivity;
import com.quareza.view.user.LoginActivity;
import com.quareza.view.user.NotificationActivity;
import com.quareza.view.user.RegisterActivity;
import com.quareza.view.user.RegisterTermsActivity;
import com.solvanex.component.view.SwitchButton;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs J2-J9, each through its screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Recreated before each test and torn down after it, so no test sees the MainActivity of the
	 * one before.
	 */
	ActivityController<MainActivity> main;

	@BeforeClass
	public static void servers() {
		// Runs once for the class; every server call the screens make depends on it.
		StandIns.start();
	}

	@Before
	public void guestAtTheStart() {
		// The current user is static, so a test that signed in would otherwise leave the next test
		// starting as a member.
		MainActivity.setCurrentUser(null);
		main = Robolectric.buildActivity(MainActivity.class).setup();
	}

	@After
	public void leave() {
		main.pause().stop().destroy();
	}

	/**
	 * Returns whether the drawer's account text is visible, and asserts that the options menu's
	 * change-password item matches; a mismatch fails the test rather than returning a value.
	 */
	boolean memberMenuShown() {
		boolean item = main.get().findViewById(R.id.my_account_text).getVisibility() == View.VISIBLE;
		assertEquals(item, Flow.optionsMenu(main.get()).findItem(R.id.action_change_password).isVisible());
		return item;
	}

	@Test
	public void j2SignInFromTheSideMenuThenSignOut() {
		String email = Flow.email("ann");
		// The account is made on the server without signing in, so the menu still shows guest
		// items.
		Flow.register(email, "secret123", "Rex");
		assertFalse(memberMenuShown());
		click(main.get(), R.id.left_menu_access_btn);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(main.get())).setup().get();
		type(login, R.id.user_text_username, email);
		type(login, R.id.user_text_password, "wrong1234");
		click(login, R.id.user_btn_sign_in);
		// A failed sign-in leaves the login screen open, so the same activity is reused for the
		// right password.
		untilToast(R.string.incorrect_usernames_or_password);

		type(login, R.id.user_text_password, "secret123");
		click(login, R.id.user_btn_sign_in);
		Intent back = nextStarted(login);
		assertEquals(2000, back.getIntExtra("RESULT_CODE", 0));
		// Delivers the 2000 result as a new intent, which is what turns the member menu on.
		main.newIntent(back);
		assertTrue(memberMenuShown());
		assertEquals(email, Credentials.getEmail(main.get()));

		// With a member signed in, the same drawer button signs out and clears the stored email.
		click(main.get(), R.id.left_menu_access_btn);
		assertFalse(memberMenuShown());
		assertNull(Credentials.getEmail(main.get()));
	}

	@Test
	public void j3FacebookSignInMakesTheAccountOnceAndItsPasswordSignsIn() throws Exception {
		// A nanoTime-based id makes a new Facebook account on each run; the second sign-in must
		// return the same user id, so the account is made only once.
		FacebookSdk.setTestAccount("fb" + System.nanoTime(), "Dee", Flow.email("dee"));
		long first = facebookSignIn();
		assertTrue(first != 0);
		assertEquals(first, facebookSignIn());

		// the one-off password kept for the upload service signs in
		String email = Credentials.getEmail(main.get());
		String password = Credentials.getPassword(main.get());
		User[] found = new User[1];
		// The one-element array lets the lambda hand back its result. If the call throws, found[0]
		// stays null and the assertion below fails with a NullPointerException.
		Thread worker = new Thread(() -> {
			try {
				found[0] = User.getUserByEmailAndPassword(email, password);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		worker.start();
		Flow.until(() -> !worker.isAlive());
		assertEquals(first, found[0].getId());

		// the email is another Facebook account's: the refusal is shown
		FacebookSdk.setTestAccount("fb" + System.nanoTime(), "Dee", email);
		click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.facebook_login_button);
		untilToast(R.string.system_error);
		// Clears the Facebook test account so it does not carry into later sign-ins.
		FacebookSdk.setTestAccount(null, null, null);
	}

	/**
	 * Builds a fresh LoginActivity on each call, checks the 2000 result code, and reads the id
	 * from MainActivity's static current user.
	 */
	long facebookSignIn() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.facebook_login_button);
		assertEquals(2000, nextStarted(login).getIntExtra("RESULT_CODE", 0));
		return MainActivity.getCurrentUser().getId();
	}

	@Test
	public void j4RegisterWithQuestionAndMeterThenTheEmailIsTaken() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.user_text_username, Flow.email("reg"));
		type(register, R.id.user_text_password, "secret123");
		PasswordMeterView meter = (PasswordMeterView) register.findViewById(R.id.password_meter);
		// Drawing onto a 90×10 bitmap runs the meter's draw code, which sets strength; the test
		// expects 2 for "secret123".
		meter.draw(new Canvas(Bitmap.createBitmap(90, 10, Bitmap.Config.ARGB_8888)));
		assertEquals(2, meter.strength);
		click(register, R.id.user_btn_question);
		// The question button opens a dialog, and its second option must fill user_text_question
		// with security_question_2.
		ShadowDialog.getLatestDialog().findViewById(R.id.user_question_2).performClick();
		assertEquals(register.getString(R.string.security_question_2),
				((TextView) register.findViewById(R.id.user_text_question)).getText().toString());
		type(register, R.id.user_text_answer, "Paris");
		click(register, R.id.user_btn_submit);

		Intent back = nextStarted(register);
		assertEquals(4000, back.getIntExtra("RESULT_CODE", 0));
		// The stored user id must equal the signed-in user's, so registration both saves
		// credentials and signs in.
		assertEquals(Long.valueOf(MainActivity.getCurrentUser().getId()), Credentials.getUserId(register));
		main.newIntent(back);
		assertTrue(memberMenuShown());

		// A second submit with the same email on this screen must fail with user_email_exists.
		click(register, R.id.user_btn_submit);
		untilToast(R.string.user_email_exists);
	}

	@Test
	public void j5TermsScreenRegistersFromItsExtras() {
		String email = Flow.email("terms");
		// The question holds a comma and the answer holds quote marks, and registration must still
		// succeed with them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterTermsActivity.class).putExtra("email", email)
				.putExtra("password", "secret123").putExtra("question", "Pet, if any?").putExtra("answer", "Rex \"Jr\"");
		RegisterTermsActivity terms = Robolectric.buildActivity(RegisterTermsActivity.class, intent).setup().get();
		click(terms, R.id.registerTermsOKButton);

		Intent back = nextStarted(terms);
		assertEquals(4000, back.getIntExtra("RESULT_CODE", 0));
		main.newIntent(back);
		assertTrue(memberMenuShown());
		assertEquals(email, Credentials.getEmail(main.get()));
	}

	@Test
	public void j6ResetByTheEmailedCode() throws Exception {
		String email = Flow.email("code");
		Flow.register(email, "secret123", "Rex");
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		type(forgot, R.id.loginEmail, email);
		click(forgot, R.id.next);
		ChangePwdByEmail byEmail = Robolectric.buildActivity(ChangePwdByEmail.class, nextStarted(forgot)).setup().get();
		click(byEmail, R.id.mailSender);
		untilToast(R.string.email_sent);
		// A wrong code leaves ChangePwdByEmail open with verification_failed, so the same screen
		// takes the real code next.
		type(byEmail, R.id.varifyCodeBox, "x");
		click(byEmail, R.id.verifyButton);
		untilToast(R.string.verification_failed);

		type(byEmail, R.id.varifyCodeBox, mailedCode(email));
		click(byEmail, R.id.verifyButton);
		resetTo(nextStarted(byEmail), "fresh12345");
		// The old password must now fail (null) and the new one succeed.
		assertNull(Flow.signIn(email, "secret123"));
		assertNotNull(Flow.signIn(email, "fresh12345"));
	}

	static String mailedCode(String email) throws Exception {
		// Reads the mail file that StandIns.mailFile() names as UTF-8 text.
		String mail = new String(Files.readAllBytes(Paths.get(StandIns.mailFile())), "UTF-8");
		// Matches a "To: <email>" line, one more header line, a blank line, then a line ending ":
		// <digits>". For example "To: a@b\nSubject: x\n\nYour code: 4821" yields "4821".
		// Pattern.quote makes dots in the address literal.
		Matcher code = Pattern.compile("To: " + Pattern.quote(email) + "\n[^\n]*\n\n[^\n]*: (\\d+)").matcher(mail);
		String last = null;
		// Keeps the last match, since earlier mails to this address may also be in the file;
		// returns null if none match.
		while (code.find())
			last = code.group(1);
		return last;
	}

	/** The new-password screen: a new password, then sign-in is opened. */
	static void resetTo(Intent intent, String password) {
		ChangePasswordByQuestionActivity reset = Robolectric.buildActivity(ChangePasswordByQuestionActivity.class, intent).setup().get();
		type(reset, R.id.newPasswordField_quest, password);
		type(reset, R.id.confirmPasswordField_quest, password);
		click(reset, R.id.changePwdButton_quest);
		// Only the class of the next started activity is checked, not its extras.
		assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
	}

	@Test
	public void j7ResetBySecurityQuestion() {
		String email = Flow.email("question");
		Flow.register(email, "secret123", "Rex");
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		type(forgot, R.id.loginEmail, email);
		click(forgot, R.id.secQuestion);
		FindPasswordByQuestion find = Robolectric.buildActivity(FindPasswordByQuestion.class, nextStarted(forgot)).setup().get();
		// The question shown is the one stored by Flow.register for this account.
		assertEquals("Pet?", ((TextView) find.findViewById(R.id.answer)).getText().toString());
		type(find, R.id.answerBox, "Max");
		click(find, R.id.submit);
		untilToast(R.string.wrong_answer);

		// "rex" succeeds where "Rex" was registered, so the answer check ignores case.
		type(find, R.id.answerBox, "rex");
		click(find, R.id.submit);
		resetTo(nextStarted(find), "fresh12345");
		assertNotNull(Flow.signIn(email, "fresh12345"));
	}

	@Test
	public void j8ChangePassword() {
		// with no user signed in, no progress dialog stays up
		ChangePasswordActivity guest = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		// The same text goes into all three fields; with no current user, the click must end with
		// its progress dialog closed.
		for (int field : new int[] { R.id.currentPasswordField, R.id.newPasswordField, R.id.confirmPasswordField })
			type(guest, field, "newpass123");
		click(guest, R.id.changePwdButton);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		String email = Flow.email("change");
		Flow.register(email, "secret123", "Rex");
		Flow.signIn(email, "secret123");
		// Flow.signIn does not refresh main, so the 2000 result is fed in to make the
		// change-password item usable.
		main.newIntent(new Intent().putExtra("RESULT_CODE", 2000));
		main.get().onOptionsItemSelected(Flow.optionsMenu(main.get()).findItem(R.id.action_change_password));
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, nextStarted(main.get())).setup().get();
		type(change, R.id.currentPasswordField, "wrong1234");
		type(change, R.id.newPasswordField, "newpass123");
		type(change, R.id.confirmPasswordField, "newpass123");
		click(change, R.id.changePwdButton);
		untilToast(R.string.change_pwd_fail);

		type(change, R.id.currentPasswordField, "secret123");
		click(change, R.id.changePwdButton);
		assertEquals(LoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
		// A successful change opens sign-in and finishes the change screen.
		assertTrue(change.isFinishing());
		assertNull(Flow.signIn(email, "secret123"));
		assertNotNull(Flow.signIn(email, "newpass123"));
	}

	@Test
	public void j9NotificationSettingsAreSavedOnEachTap() {
		String email = Flow.email("notify");
		Flow.register(email, "secret123", "Rex");
		Flow.signIn(email, "secret123");
		main.get().onOptionsItemSelected(Flow.optionsMenu(main.get()).findItem(R.id.action_notification_settings));
		Intent open = nextStarted(main.get());
		NotificationActivity settings = loaded(open);
		SwitchButton nearby = (SwitchButton) settings.findViewById(R.id.notification_switch_checkbox_2);
		assertTrue(nearby.getChecked());
		nearby.performClick();
		// Flow.settle(1500) lets the save started by the tap finish before the settings are loaded
		// again.
		Flow.settle(1500);

		// A new activity built from the same intent loads the settings again, so the unchecked
		// switch 2 proves the tap was saved; switch 1 was never tapped and stays checked.
		NotificationActivity again = loaded(open);
		assertFalse(((SwitchButton) again.findViewById(R.id.notification_switch_checkbox_2)).getChecked());
		assertTrue(((SwitchButton) again.findViewById(R.id.notification_switch_checkbox_1)).getChecked());
	}

	static NotificationActivity loaded(Intent intent) {
		NotificationActivity settings = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
		// Waits until the loading progress view is gone, meaning the settings have arrived and the
		// switches show them.
		Flow.until(() -> settings.findViewById(R.id.user_notification_loading_progress).getVisibility() == View.GONE);
		return settings;
	}
}
