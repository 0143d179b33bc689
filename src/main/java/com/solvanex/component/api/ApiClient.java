/*
 * Static HTTP layer for the app's server: it sends GET, form POST and multipart POST requests to
 * BASE_URL and returns the response body as one string. The synchronous calls report a non-200
 * reply by throwing a RuntimeException whose message carries the status, and getErrorStatusCode
 * reads that status back. The async variants run an ApiTask on a new thread and deliver the result
 * to a ResponseCallback on the main looper. Signed calls first get a server timestamp, which is
 * cached briefly in static fields. They hash it with a decrypted secret, plus the auth token for
 * user-level signatures, and merge the resulting fields with the caller's parameters before
 * sending.
 */
package com.solvanex.component.api;

import android.os.Looper;
import android.util.Log;

import com.quareza.MainActivity;
import com.quareza.model.APISignatureType;
import com.solvanex.component.api.callback.ResponseCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "deprecation"})
public class ApiClient {

	// Server host depends on the build flags in MainActivity
	public static final String HOST = (MainActivity.useProductionHost ? "prod.service.example" : (MainActivity.useQaHost ? "qa.service.example" : "preview.service.example"));

	// Request paths are appended to this prefix unchanged, so a path like /app/api/timestamp
	// becomes BASE_URL followed by that path.
	public static final String BASE_URL = "https://" + HOST;
	

	
	public static String TAG = "HttpClientUtils";

	// Starts the POST on a new thread and returns at once. The returned task can be cancelled,
	// which only stops the reply from reaching listener. The handler is bound to the main looper,
	// so listener runs on the UI thread whichever thread calls this.
	public static ApiTask postAsync(String address, Map<String, Object> form, ResponseCallback listener) {
		ResponseHandler handler = new ResponseHandler(listener);
		PostTask postTask = new PostTask(address, form, handler);
		new Thread(postTask).start();
		return postTask;
	}

	// Same as postAsync, but the task performs a GET with form encoded into the query string.
	public static ApiTask getAsync(String address, Map<String, Object> form, ResponseCallback listener) {
		ResponseHandler handler = new ResponseHandler(listener);
		GetTask task = new GetTask(address, form, handler);
		new Thread(task).start();
		return task;
	}

	
	// Synchronous GET against a path relative to BASE_URL; doGet decides how failures surface.
	public static String get(String urlStr, Map<String, Object> urlParams) {
		return doGet(BASE_URL + urlStr, urlParams);
	}

	// Expects urlParams to hold a File under "file" and a String under "uuid"; "mimeType" is sent
	// only when present. Uses the timeout-configured client from createHttpClient and returns the
	// body only on status 200.
	public static String uploadMultipart(String urlStr, Map<String, Object> urlParams) {

		String result = null;
		HttpClient httpclient = createHttpClient();
		HttpResponse response = null;

		HttpPost posturl = new HttpPost(BASE_URL + urlStr);

		try {

			MultipartEntityBuilder entityBuilder = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			entityBuilder.addPart("file", new FileBody((File) urlParams.get("file")));
			entityBuilder.addTextBody("uuid", (String) urlParams.get("uuid"));
			
			if (urlParams.get("mimeType") != null)
				entityBuilder.addTextBody("mimeType", (String) urlParams.get("mimeType"));

			posturl.setEntity(entityBuilder.build());

			response = httpclient.execute(posturl);

			int statuscode = response.getStatusLine().getStatusCode();

			if (statuscode == HttpStatus.SC_OK) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = "";
				StringBuffer strBuff = new StringBuffer("");
				// readLine drops line terminators, so a multi-line body comes back joined into one
				// line.
				while ((line = rd.readLine()) != null) {
					strBuff.append(line);
				}
				result = strBuff.toString();
			} else {
				// The status goes into the message so getErrorStatusCode can read it back; ApiTask
				// turns it into the code handed to the listener.
				throw new RuntimeException("ERROR_STATUS_CODE:" + statuscode);
			}

		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		return result;
	}

	// Sends urlParams as a form-encoded body. Entries with null values are left out, other values
	// are sent as their toString(), and keys must be Strings for the cast to succeed. Uses a plain
	// DefaultHttpClient rather than createHttpClient.
	public static String postForm(String urlStr, Map<String, Object> urlParams) {
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response = null;
		HttpPost posturl = new HttpPost(BASE_URL + urlStr);
		Log.i(TAG, "POST > url:" + BASE_URL + urlStr);

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			for (Object key : urlParams.keySet()) {
				if (urlParams.get(key) != null) {
					nameValuePairs.add(new BasicNameValuePair((String) key, urlParams.get(key).toString()));
				}
			}
			posturl.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			response = httpclient.execute(posturl);

			int statuscode = response.getStatusLine().getStatusCode();
			if (statuscode == HttpStatus.SC_OK) {
				BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String line = "";
				StringBuffer strBuff = new StringBuffer("");
				while ((line = rd.readLine()) != null) {
					strBuff.append(line);
				}
				result = strBuff.toString();
			} else {
				System.out.println("statusCode::" + statuscode);
				// as in doGet, the status stays recoverable through getErrorStatusCode
				throw new RuntimeException("ERROR_STATUS_CODE:" + statuscode);
			}
		} catch (ClientProtocolException e) {
			// I/O and protocol failures escape as RuntimeException too.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return result;

	}

	// Returns the integer after the ERROR_STATUS_CODE: marker, or 0 when there is no message, no
	// marker, or the rest is not an integer. It searches the whole message instead of matching
	// only its start, so it also handles doGet's wrapped exception: "java.lang.RuntimeException:
	// ERROR_STATUS_CODE:404" gives 404.
	public static int getErrorStatusCode(RuntimeException e) {
		int statuscode = 0;
		String message = e.getMessage();
		if (message != null) {
			try {
				if (message.indexOf("ERROR_STATUS_CODE:") != -1) {
					statuscode = Integer.valueOf(message.substring(message.indexOf("ERROR_STATUS_CODE:")
							+ "ERROR_STATUS_CODE:".length()));
				}
			} catch (Exception ex) {

			}
		}
		return statuscode;
	}

	// Each entry is URL-encoded as UTF-8 and preceded by &, all after a single ?, in the map's
	// iteration order. For example, params {a=1} on /x give /x?&a=1, and null params leave the URL
	// unchanged.
	private static String buildUrl(final String baseUrl, Map<String, Object> params) {
		final StringBuilder sb = new StringBuilder(baseUrl);
		if (params != null) {
			sb.append("?");
			for (Object key : params.keySet()) {
				try {
					sb.append("&").append((String) key).append("=")
							.append(URLEncoder.encode(params.get(key).toString(), "utf-8"));
				} catch (UnsupportedEncodingException e) {

					e.printStackTrace();
				}

			}
		}
		return sb.toString();
	}

	// No timeouts are set on the HttpURLConnection here. A malformed URL or an I/O error is only
	// printed and the method returns null. A non-200 status or any other exception is rethrown
	// wrapped in a new RuntimeException.
	public static String doGet(String urlStr, Map<String, Object> urlParams) {

		BufferedReader rd = null;
		String result = null;
		try {
			URL url = new URL(buildUrl(urlStr, urlParams));
			System.out.println("result-get::" + urlStr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			int statuscode = conn.getResponseCode();
			if (statuscode == HttpStatus.SC_OK) {
				rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line = "";
				StringBuffer strBuff = new StringBuffer("");
				while ((line = rd.readLine()) != null) {
					strBuff.append(line);
				}
				result = strBuff.toString();

				System.out.println("result-get::" + result);

			} else {
				throw new RuntimeException("ERROR_STATUS_CODE:" + statuscode);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			if (rd != null) {
				try {
					rd.close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return result;
	}

	/**
	 * Builds an HTTP client with 10 second timeouts, falling back to a default client on failure.
	 */
	public static synchronized HttpClient createHttpClient() {
		HttpClient httpClient = null;
		if (httpClient == null) {
			try {
				// load(null, null) initialises the keystore empty; it is only passed to the socket
				// factory's superclass constructor.
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);

				SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
				sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

				HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
				// With Expect: 100-continue the client sends the headers and waits for the
				// server's go-ahead before sending the body.
				HttpProtocolParams.setUseExpectContinue(params, true);

				// The ConnManagerParams timeout bounds the wait for a pooled connection; the next
				// two bound connecting and each socket read.
				ConnManagerParams.setTimeout(params, 10 * 1000);
				HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
				HttpConnectionParams.setSoTimeout(params, 10 * 1000);

				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", sf, 443));
				// ThreadSafeClientConnManager lets the returned client be used from several
				// threads at once.
				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
				httpClient = new DefaultHttpClient(ccm, params);
			} catch (Exception e) {
				e.printStackTrace();
				httpClient = new DefaultHttpClient();
			}
		}
		return httpClient;
	}

	// Starts the signing chain: fetchTimestamp feeds SignatureCallback, which fills this fresh map
	// and passes it to callback. Any exception thrown here is printed, and callback is then not
	// called.
	public static void fetchSignedParams(final APISignatureType signatureType, final SignedCallback callback) {
		try {
			final String secret = MainActivity.decryptString("Ra5uWeIwoFyP14RdDdmoHFuV+L3++Fvsdqq01LqdjMOJphf9YfsijKkC14JZinaC");
			final HashMap map = new HashMap();
			try {
				fetchTimestamp(new SignatureCallback(signatureType, secret, map, callback));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Shared with TimestampCallback: the time in milliseconds when cachedTimestamp was stored,
	// where 0 means nothing is cached.
	public static long lastTimestampTime = 0;
	// Last timestamp text from the server; fetchTimestamp splices it unquoted into JSON text.
	public static String cachedTimestamp = "0";

	public static void fetchTimestamp(JsonCallback callback) {
		// reuse the cached server timestamp for up to 20 seconds
		if (lastTimestampTime + 20000 > System.currentTimeMillis() && lastTimestampTime != 0) {
			try {
				// Rebuilds the server's reply shape so callbacks get the same kind of object. For
				// example, a value stored at 50000 ms is reused by a call at 65000 ms, while a
				// call at 70000 ms refetches because the test is strict.
				JSONObject response = new JSONObject("{" + "\"timestamp\":" + cachedTimestamp + "}");

				callback.onSuccess(response);
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		} else {
			// TimestampCallback stamps this once the reply arrives and resets it to 0 when the reply
			// cannot be parsed, so a call made meanwhile fetches its own timestamp.
			getAsync("/app/api/timestamp", null, new TimestampCallback(callback));
		}
	}

	// Starts r on a new thread when called on the main thread or on a thread without a looper. On
	// any other looper thread neither test passes and r is not started.
	public static void runOnBackground(Runnable r) {
		try {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				new Thread(r).start();
			}
			if (Looper.myLooper() == null) {

				new Thread(r).start();
			}
		} catch (Exception e) {
			System.out.println("dsdnsnd" + e);
		}

	}

	// Signing fields are obtained first; SignedParamsCallback then merges params over them and
	// issues a GET, and SignedResponseCallback parses the reply for callback.
	public static void getSignedAsync(final String path, final Map<String, Object> params, APISignatureType signatureType,
			final JsonCallback callback) {

		fetchSignedParams(signatureType, new SignedParamsCallback(params, path, callback));
	}

	// Like getSignedAsync, but PostParamsCallback sends the merged map as a form POST.
	public static void postSignedAsync(final String path, final Map<String, Object> params, APISignatureType signatureType,
			final JsonCallback callback) {

		fetchSignedParams(signatureType, new PostParamsCallback(params, path, callback));
	}

	// Uses SIG_SIMPLE, whose hash leaves out the auth token; AuthCallback stores the tokens from a
	// successful reply.
	public static void authenticate(HashMap<String, Object> map, JsonCallback callback) {
		postSignedAsync("/app/api/token/auth", map, APISignatureType.SIG_SIMPLE, new AuthCallback(callback));
	}

	// Hashes the UTF-8 bytes and returns 64 lowercase hex characters. Single-digit bytes are
	// zero-padded, so 0x0a gives "0a" rather than "a".
	public static String sha256(String base) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest(base.getBytes("UTF-8"));
			StringBuffer hexString = new StringBuffer();

			for (int i = 0; i < hash.length; i++) {
				String hex = Integer.toHexString(0xff & hash[i]);
				if (hex.length() == 1)
					hexString.append('0');
				hexString.append(hex);
			}

			return hexString.toString();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

}
