// Stand-in for the share services' web APIs the share menu hands items to (Twitter's OAuth
// sign-in, the plain user/password sign-in of the other services, and posting a link). It talks
// to no network: it issues and checks its own tokens and keeps what was shared, in memory.
package com.garrovio.remote;

import android.net.Uri;
import android.os.Bundle;

import com.garrovio.models.ATShareItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ATRemoteServices {

	/** One item as a service received it. */
	public static final class Shared {
		public final String service;
		public final String user;
		public final String title;
		public final String url;
		public final String description;
		public final boolean image;

		Shared(String service, String user, ATShareItem item) {
			this.service = service;
			this.user = user;
			this.title = item.getTitle();
			this.url = item.getUrl();
			this.description = item.getDescription();
			this.image = item.doesContainBitmapImage();
		}
	}

	/** A request token: the service it is for, where to send the user back, and the verifier once granted. */
	private static final class Grant {
		final String service;
		final String callbackUrl;
		String verifier;

		Grant(String service, String callbackUrl) {
			this.service = service;
			this.callbackUrl = callbackUrl;
		}
	}

	private static final Map<String, Grant> grants = new HashMap<>();
	private static final Map<String, String[]> sessions = new HashMap<>();
	private static final List<Shared> shared = new ArrayList<>();

	private ATRemoteServices() {
	}

	/** OAuth step 1: a request token for the service, to put on its authorize page's URL. */
	public static synchronized String requestToken(String service, String callbackUrl) {
		String token = UUID.randomUUID().toString();
		grants.put(token, new Grant(service, callbackUrl));
		return token;
	}

	/**
	 * What the authorize page does when the user grants access there: the callback URL the
	 * service redirects to, carrying the token and a verifier.
	 */
	public static synchronized String grant(String token) {
		Grant grant = grants.get(token);
		grant.verifier = UUID.randomUUID().toString();
		return Uri.parse(grant.callbackUrl).buildUpon().appendQueryParameter("oauth_token", token)
				.appendQueryParameter("oauth_verifier", grant.verifier).build().toString();
	}

	/**
	 * Signs in to the service with the callback's oauth_token and oauth_verifier, or a plain
	 * plainUserName and plainPassword. A session id, or null when they do not sign in.
	 */
	public static synchronized String signIn(String service, Bundle values) {
		String user;
		if (values.containsKey("oauth_token")) {
			Grant grant = grants.get(values.getString("oauth_token"));
			if (grant == null || !grant.service.equals(service) || grant.verifier == null
					|| !grant.verifier.equals(values.getString("oauth_verifier")))
				return null;
			grants.remove(values.getString("oauth_token"));
			user = service + " user";
		} else {
			user = values.getString("plainUserName");
			String password = values.getString("plainPassword");
			if (user == null || user.isEmpty() || password == null || password.isEmpty())
				return null;
		}
		String session = UUID.randomUUID().toString();
		sessions.put(session, new String[] { service, user });
		return session;
	}

	/** Posts the item to the session's service; false when the session is unknown. */
	public static synchronized boolean share(String session, ATShareItem item) {
		String[] signedIn = sessions.get(session);
		if (signedIn == null)
			return false;
		shared.add(new Shared(signedIn[0], signedIn[1], item));
		return true;
	}

	/** Everything shared so far, oldest first. */
	public static synchronized List<Shared> shared() {
		return new ArrayList<>(shared);
	}
}
