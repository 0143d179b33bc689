/*
 * Part of the backend stand-in server (see BackendServer): the passport save (signed POST
 * /app/api/user/passport, username and profile = the User's toMap as JSON). The passport fields
 * replace those of the signed-in account's profile, so the next sign-in returns them.
 */
package standin;

import org.json.JSONObject;

public class Passports {

	/** The profile fields a passport save replaces; id, email and applications stay the server's. */
	static final String[] FIELDS = { "firstName", "lastName", "address", "zipCode", "country", "state",
			"cellPhoneNumber", "educations", "jobs", "pictureWall" };

	static void install(String dir) {
		BackendServer.route("POST", "/app/api/user/passport", request -> {
			Accounts.Account account = Accounts.check(request, true);
			if (!account.email().equals(request.param("username")))
				throw new Reply.Failure(403);
			JSONObject profile = new JSONObject(request.required("profile"));
			synchronized (account) {
				for (String field : FIELDS)
					account.profile.put(field, profile.opt(field));
				account.profile.put("dataVersion", account.profile.getLong("dataVersion") + 1);
			}
			return Reply.json(new JSONObject().put("success", true));
		});
	}
}
