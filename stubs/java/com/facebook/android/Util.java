// Stand-in for the legacy Facebook Android SDK's com.facebook.android.Util (only parseUrl).
package com.facebook.android;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class Util {
	private Util() {
	}

	/**
	 * Reads the query and the fragment of a URL ("a://b/c?x=1&y=2#z=3") into a Bundle of decoded
	 * key/value strings. A pair without "=" gets an empty value; a key met twice keeps the last.
	 */
	public static Bundle parseUrl(String url) {
		Bundle params = new Bundle();
		int fragmentStart = url.indexOf('#');
		String beforeFragment = fragmentStart < 0 ? url : url.substring(0, fragmentStart);
		int queryStart = beforeFragment.indexOf('?');
		if (queryStart >= 0) {
			decodeInto(params, beforeFragment.substring(queryStart + 1));
		}
		if (fragmentStart >= 0) {
			decodeInto(params, url.substring(fragmentStart + 1));
		}
		return params;
	}

	private static void decodeInto(Bundle params, String encoded) {
		for (String pair : encoded.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.putString(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
