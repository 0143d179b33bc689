/*
 * Part of the backend stand-in server (see BackendServer): accounts with hashed passwords, the
 * sign-in that issues the token pair, the request signature check, and the account calls of
 * com.quareza.model.User: Facebook sign-in, security questions, password reset by a mailed code
 * (written to the file of the standin.mail setting) or by question, password change and
 * notification settings.
 */
package standin;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps all state in static maps shared by the route handlers that install registers, and install
 * also sets the secret that check needs, so it must run before any request. Accounts are keyed by
 * trimmed, lower-cased email. Passwords, security answers and Facebook one-off passwords are
 * stored only as SHA-256 of a random salt plus the text. A sign-in stores a user_token in SESSIONS
 * with its auth_token, and routes that use a complex signature reach the account through check.
 * Register, the question calls and the reset-code calls run without any signature check.
 */
public class Accounts {

	/** One account: the profile is the JSON the app binds a User from. */
	public static class Account {
		/**
		 * Starts empty; create fills in the id, the normalized email and the empty lists, and
		 * signIn sends out a copy of it.
		 */
		public final JSONObject profile = new JSONObject();
		/**
		 * Set together by setPassword. Each call picks a fresh salt, so the old password's hash
		 * stops matching.
		 */
		String salt;
		String passwordHash;
		/** Facebook sign-in: the Facebook user id and the hash of the last one-off password. */
		String fbUserId;
		String fbSalt;
		String fbPasswordHash;
		/** {id, questionText, salt, answerHash} each. */
		final JSONArray questions = new JSONArray();
		/**
		 * Holds only the keys a POST has sent; the GET answers true for any key missing here.
		 */
		final JSONObject notifications = new JSONObject();

		public String email() {
			return profile.optString("emailAddress");
		}

		/**
		 * A null password never matches. Either the account's own password or, once a Facebook
		 * sign-in has set one, the last one-off password is accepted, so changePassword takes
		 * either as the current password.
		 */
		public boolean passwordIs(String password) {
			return password != null && (hash(salt + password).equals(passwordHash)
					|| fbPasswordHash != null && hash(fbSalt + password).equals(fbPasswordHash));
		}

		/**
		 * Leaves the Facebook hash alone, so after a change the last one-off password still signs
		 * in.
		 */
		public void setPassword(String password) {
			salt = token();
			passwordHash = hash(salt + password);
		}

		/** The question with that id whose answer matches, trimmed and in any case; or null. */
		JSONObject answered(String questionId, String answer) throws Exception {
			// A null answer skips the loop and gives null.
			for (int i = 0; answer != null && i < questions.length(); i++) {
				JSONObject question = questions.getJSONObject(i);
				// Stored ids are longs, so they are compared as text: id 3 matches questionId "3".
				// The answer is normalized the way addQuestion stored it, so " Blue " matches
				// "blue".
				if (String.valueOf(question.get("id")).equals(questionId)
						&& hash(question.getString("salt") + normalize(answer)).equals(question.getString("answerHash")))
					return question;
			}
			return null;
		}
	}

	/**
	 * The POST reads each key from a parameter with a lower-case first letter and
	 * NotificationSetting appended, e.g. weeklyRecommendNotificationSetting for WeeklyRecommend.
	 */
	static final String[] NOTIFICATION_KEYS = { "WeeklyRecommend", "NearbyJobs", "LatestVersion", "ClientPush" };

	/** How far a request's ts may be from the server's clock, in seconds. */
	static final long TS_WINDOW = 300;

	/**
	 * Keyed by the trimmed, lower-cased email, the same form find looks up.
	 */
	static final Map<String, Account> BY_EMAIL = new ConcurrentHashMap<String, Account>();
	/** user_token to the account and the auth_token issued with it. */
	static final Map<String, Object[]> SESSIONS = new ConcurrentHashMap<String, Object[]>();
	/**
	 * incrementAndGet makes the first account id 1001. Question ids come from getAndIncrement,
	 * start at 1, and are counted across all accounts.
	 */
	static final AtomicLong IDS = new AtomicLong(1000);
	static final AtomicLong QUESTION_IDS = new AtomicLong(1);
	/** email to the reset code last mailed to it, and the emails whose code was verified. */
	static final Map<String, String> RESET_CODES = new ConcurrentHashMap<String, String>();
	/**
	 * An entry here lets exactly one resetPasswordByEmail through.
	 */
	static final Map<String, Boolean> RESET_ALLOWED = new ConcurrentHashMap<String, Boolean>();
	static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Set by install from standin.properties and appended last in every signature check.
	 */
	static String secret;

	static void install(String dir) throws Exception {
		Properties settings = new Properties();
		InputStream in = new FileInputStream(dir + "/standin.properties");
		settings.load(in);
		in.close();
		secret = settings.getProperty("secret");

		// Uses the simple signature, sig = sha256(ts + secret). An unknown email and a wrong
		// password both fail with 404, so the reply does not tell them apart.
		BackendServer.route("POST", "/app/api/token/auth", request -> {
			check(request, false);
			String email = request.param("username") != null ? request.param("username") : request.param("email");
			Account account = find(email);
			if (account == null || !account.passwordIs(request.param("password")))
				throw new Reply.Failure(404);
			return Reply.json(signIn(account));
		});
		BackendServer.route("POST", "/app/api/user/register", request -> {
			String email = request.required("email");
			if (find(email) != null)
				throw new Reply.Failure(409);
			// the JSON the register screens send: [{"questionText":Q,"answerText":A}]
			String questions = request.param("securityQuestions");
			JSONArray list = new JSONArray(questions == null ? "[]" : questions);
			Account account = create(email, request.required("password"));
			for (int i = 0; i < list.length(); i++)
				addQuestion(account, list.getJSONObject(i).getString("questionText").trim(), list.getJSONObject(i).getString("answerText"));
			return Reply.json(new JSONObject().put("success", true));
		});
		BackendServer.route("POST", "/app/api/user/facebook", request -> {
			String email = request.required("email");
			String fbUserId = request.required("fbUserId");
			request.required("fbAccessToken");
			Account account = find(email);
			// A new account also gets the one-off password as its own password. An account already
			// linked to another Facebook user id fails with 403; an unlinked account is linked
			// here.
			if (account == null)
				account = create(email, request.required("fbOneOffPassword"));
			else if (account.fbUserId != null && !account.fbUserId.equals(fbUserId))
				throw new Reply.Failure(403);
			account.fbUserId = fbUserId;
			account.fbSalt = token();
			// A fresh salt and hash on every call, so only the newest one-off password matches
			// through this hash.
			account.fbPasswordHash = hash(account.fbSalt + request.required("fbOneOffPassword"));
			return Reply.json(signIn(account));
		});
		BackendServer.route("GET", "/app/api/user/securityQuestions", request -> {
			Account account = find(request.param("email"));
			JSONArray questions = new JSONArray();
			for (int i = 0; account != null && i < account.questions.length(); i++) {
				JSONObject question = account.questions.getJSONObject(i);
				// Only the id and the text go out, never the salt or the answer hash.
				questions.put(new JSONObject().put("id", question.get("id")).put("questionText", question.get("questionText")));
			}
			// An unknown email gives success false and an empty list.
			return Reply.json(new JSONObject().put("success", account != null).put("questions", questions));
		});
		BackendServer.route("POST", "/app/api/user/verifySecurityAnswer", request -> {
			Account account = find(request.param("email"));
			return success(account != null && account.answered(request.param("questionId"), request.param("answer")) != null);
		});
		BackendServer.route("POST", "/app/api/user/resetPasswordByQuestion", request -> {
			Account account = find(request.param("email"));
			if (account == null || account.answered(request.param("questionId"), request.param("answer")) == null)
				return success(false);
			account.setPassword(request.required("newPassword"));
			return success(true);
		});
		BackendServer.route("POST", "/app/api/user/sendResetCode", request -> {
			Account account = find(request.param("email"));
			if (account == null)
				return success(false);
			// Zero-padded to six digits: nextInt giving 4217 yields "004217".
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			RESET_CODES.put(account.email(), code);
			// A verification of an earlier code must not carry over to the new one.
			RESET_ALLOWED.remove(account.email());
			mail(account.email(), "Your password reset code", "Your password reset code is: " + code);
			return success(true);
		});
		BackendServer.route("POST", "/app/api/user/verifyResetCode", request -> {
			Account account = find(request.param("email"));
			String code = request.param("code");
			// The code is trimmed before the compare. With no code stored for that email, get
			// gives null and equals fails. The code stays stored until a reset, so it can be
			// verified more than once.
			boolean right = account != null && code != null && code.trim().equals(RESET_CODES.get(account.email()));
			if (right)
				RESET_ALLOWED.put(account.email(), true);
			return success(right);
		});
		BackendServer.route("POST", "/app/api/user/resetPasswordByEmail", request -> {
			Account account = find(request.param("email"));
			// remove both checks and consumes the permission, so one verification allows one
			// reset.
			if (account == null || RESET_ALLOWED.remove(account.email()) == null)
				return success(false);
			RESET_CODES.remove(account.email());
			account.setPassword(request.required("newPassword"));
			return success(true);
		});
		BackendServer.route("POST", "/app/api/user/changePassword", request -> {
			// Needs the complex signature; the account comes from user_token.
			Account account = check(request, true);
			if (!account.passwordIs(request.param("currentPassword")))
				return success(false);
			account.setPassword(request.required("newPassword"));
			return success(true);
		});
		BackendServer.route("GET", "/app/api/user/notificationSettings", request -> {
			Account account = check(request, true);
			JSONObject reply = new JSONObject();
			// Keys never set read as true.
			for (String key : NOTIFICATION_KEYS)
				reply.put(key, account.notifications.optBoolean(key, true));
			return Reply.json(reply);
		});
		BackendServer.route("POST", "/app/api/user/notificationSettings", request -> {
			Account account = check(request, true);
			for (String key : NOTIFICATION_KEYS) {
				String name = Character.toLowerCase(key.charAt(0)) + key.substring(1) + "NotificationSetting";
				// Keys not sent keep their value; parseBoolean turns anything but "true", in any
				// case, into false.
				if (request.param(name) != null)
					account.notifications.put(key, Boolean.parseBoolean(request.param(name)));
			}
			return success(true);
		});
	}

	static Reply success(boolean success) throws Exception {
		return Reply.json(new JSONObject().put("success", success));
	}

	static void addQuestion(Account account, String text, String answer) throws Exception {
		String salt = token();
		// The answer is stored normalized and salted, so answered only has to compare hashes.
		account.questions.put(new JSONObject().put("id", QUESTION_IDS.getAndIncrement()).put("questionText", text)
				.put("salt", salt).put("answerHash", hash(salt + normalize(answer))));
	}

	static String normalize(String answer) {
		return answer.trim().toLowerCase();
	}

	/** Appends a mail to the file of the standin.mail setting instead of sending it. */
	static synchronized void mail(String to, String subject, String body) throws Exception {
		// Opens in append mode and closes each time. synchronized keeps mails from concurrent
		// requests from mixing in the file. Without the setting the file is
		// target/standin-mail.txt.
		Writer out = new FileWriter(System.getProperty("standin.mail", "target/standin-mail.txt"), true);
		out.write("To: " + to + "\nSubject: " + subject + "\n\n" + body + "\n\n");
		out.close();
	}

	public static Account find(String email) {
		// Null gives null; otherwise the email is trimmed and lower-cased the way create stored
		// it.
		return email == null ? null : BY_EMAIL.get(email.trim().toLowerCase());
	}

	public static Account create(String email, String password) throws Exception {
		Account account = new Account();
		account.profile.put("id", IDS.incrementAndGet()).put("emailAddress", email.trim().toLowerCase())
				.put("dataVersion", 0).put("educations", new JSONArray()).put("jobs", new JSONArray())
				.put("pictureWall", new JSONArray()).put("savedApplications", new JSONArray())
				.put("followingTeamIds", new JSONArray());
		account.setPassword(password);
		// Callers check find first; this put would replace an account that has the same email.
		BY_EMAIL.put(account.email(), account);
		return account;
	}

	/** Issues a new token pair: the reply is the profile with auth_token and user_token. */
	public static JSONObject signIn(Account account) throws Exception {
		String authToken = token();
		String userToken = token();
		SESSIONS.put(userToken, new Object[] { account, authToken });
		// Copies the profile through its text, so the tokens go only into the reply and not into
		// the stored profile. Earlier sessions of the account stay in SESSIONS.
		return new JSONObject(account.profile.toString()).put("auth_token", authToken).put("user_token", userToken);
	}

	/**
	 * Checks sig = sha256(ts [+ auth token] + secret) and the ts window; for a complex signature
	 * returns the account of user_token. A failed check answers 403.
	 */
	public static Account check(Request request, boolean complex) throws Exception {
		String ts = request.required("ts");
		long seconds;
		try {
			seconds = Long.parseLong(ts);
		} catch (NumberFormatException e) {
			throw new Reply.Failure(403);
		}
		// ts is in seconds: with the clock at 10000, ts 9700 passes and ts 9699 fails.
		if (Math.abs(System.currentTimeMillis() / 1000 - seconds) > TS_WINDOW)
			throw new Reply.Failure(403);
		Object[] session = null;
		String check = ts + secret;
		if (complex) {
			// A missing user_token becomes the text "null", which no hex token equals, so the
			// lookup fails.
			session = SESSIONS.get(String.valueOf(request.param("user_token")));
			if (session == null)
				throw new Reply.Failure(403);
			// Complex signature: sig = sha256(ts + auth_token + secret), using the auth_token
			// issued with this user_token.
			check = ts + session[1] + secret;
		}
		// A missing sig is null and never equal, so it fails as well.
		if (!hash(check).equals(request.param("sig")))
			throw new Reply.Failure(403);
		return session == null ? null : (Account) session[0];
	}

	static String token() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		// 16 random bytes give 32 lowercase hex characters.
		return hex(bytes);
	}

	static String hash(String text) {
		try {
			// Hashes the UTF-8 bytes with SHA-256, giving 64 hex characters; checked exceptions
			// become IllegalStateException.
			return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		// Formatter treats a negative byte as unsigned, so (byte) -1 gives "ff" and each byte
		// gives exactly two characters.
		for (byte b : bytes)
			out.append(String.format("%02x", b));
		return out.toString();
	}
}
