/*
 * Part of the backend stand-in server (see BackendServer): accounts with hashed passwords, the
 * sign-in that issues the token pair, and the request signature check.
 */
package standin;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public class Accounts {

	/** One account: the profile is the JSON the app binds a User from. */
	public static class Account {
		public final JSONObject profile = new JSONObject();
		String salt;
		String passwordHash;

		public String email() {
			return profile.optString("emailAddress");
		}

		public boolean passwordIs(String password) {
			return password != null && hash(salt + password).equals(passwordHash);
		}

		public void setPassword(String password) {
			salt = token();
			passwordHash = hash(salt + password);
		}
	}

	/** How far a request's ts may be from the server's clock, in seconds. */
	static final long TS_WINDOW = 300;

	static final Map<String, Account> BY_EMAIL = new ConcurrentHashMap<String, Account>();
	/** user_token to the account and the auth_token issued with it. */
	static final Map<String, Object[]> SESSIONS = new ConcurrentHashMap<String, Object[]>();
	static final AtomicLong IDS = new AtomicLong(1000);
	static final SecureRandom RANDOM = new SecureRandom();
	static String secret;

	static void install(String dir) throws Exception {
		Properties settings = new Properties();
		InputStream in = new FileInputStream(dir + "/standin.properties");
		settings.load(in);
		in.close();
		secret = settings.getProperty("secret");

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
			create(email, request.required("password"));
			return Reply.json(new JSONObject().put("success", true));
		});
	}

	public static Account find(String email) {
		return email == null ? null : BY_EMAIL.get(email.trim().toLowerCase());
	}

	public static Account create(String email, String password) throws Exception {
		Account account = new Account();
		account.profile.put("id", IDS.incrementAndGet()).put("emailAddress", email.trim().toLowerCase())
				.put("dataVersion", 0).put("educations", new JSONArray()).put("jobs", new JSONArray())
				.put("pictureWall", new JSONArray()).put("savedApplications", new JSONArray())
				.put("followingTeamIds", new JSONArray());
		account.setPassword(password);
		BY_EMAIL.put(account.email(), account);
		return account;
	}

	/** Issues a new token pair: the reply is the profile with auth_token and user_token. */
	public static JSONObject signIn(Account account) throws Exception {
		String authToken = token();
		String userToken = token();
		SESSIONS.put(userToken, new Object[] { account, authToken });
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
		if (Math.abs(System.currentTimeMillis() / 1000 - seconds) > TS_WINDOW)
			throw new Reply.Failure(403);
		Object[] session = null;
		String check = ts + secret;
		if (complex) {
			session = SESSIONS.get(String.valueOf(request.param("user_token")));
			if (session == null)
				throw new Reply.Failure(403);
			check = ts + session[1] + secret;
		}
		if (!hash(check).equals(request.param("sig")))
			throw new Reply.Failure(403);
		return session == null ? null : (Account) session[0];
	}

	static String token() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return hex(bytes);
	}

	static String hash(String text) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String hex(byte[] bytes) {
		StringBuilder out = new StringBuilder();
		for (byte b : bytes)
			out.append(String.format("%02x", b));
		return out.toString();
	}
}
