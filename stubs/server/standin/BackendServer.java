/*
 * Stand-in for the app's backend server and the outside HTTP services it calls (see README).
 * Runs in its own JVM: HTTPS on the loopback port 443 for the backend hosts, plain HTTP on its port 80
 * for the image-resize and geocoding hosts. The app reaches it through the hosts-file setting.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class BackendServer {

	/** Handles one request; a thrown Reply.Failure answers its status. */
	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	/** "METHOD /path" or "METHOD /prefix/*" to handler, for the HTTPS and the HTTP listener. */
	static final Map<String, Handler> ROUTES = new LinkedHashMap<String, Handler>();
	static final Map<String, Handler> PLAIN_ROUTES = new LinkedHashMap<String, Handler>();

	public static void route(String method, String path, Handler handler) {
		ROUTES.put(method + " " + path, handler);
	}

	public static void plainRoute(String method, String path, Handler handler) {
		PLAIN_ROUTES.put(method + " " + path, handler);
	}

	public static void main(String[] args) throws Exception {
		String dir = System.getProperty("standin.dir", "stubs/server");
		route("GET", "/app/api/timestamp", new Handler() {
			public Reply handle(Request request) throws Exception {
				return Reply.json(new JSONObject().put("timestamp", System.currentTimeMillis() / 1000));
			}
		});

		Accounts.install(dir);
		Jobs.install(dir);
		Applications.install(dir);
		Passports.install(dir);

		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir + "/standin.jks")));
		serve(https, ROUTES);
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
		serve(http, PLAIN_ROUTES);
		System.out.println("stand-in servers ready");
	}

	static SSLContext sslContext(String keystore) throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		InputStream in = new FileInputStream(keystore);
		store.load(in, "standin".toCharArray());
		in.close();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "standin".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	static void serve(HttpServer server, final Map<String, Handler> routes) {
		server.createContext("/", exchange -> answer(exchange, routes));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	static void answer(HttpExchange exchange, Map<String, Handler> routes) {
		Reply reply;
		try {
			Request request = Request.read(exchange);
			Handler handler = find(routes, request.method, request.path);
			reply = handler == null ? Reply.status(404) : handler.handle(request);
		} catch (Reply.Failure failure) {
			reply = Reply.status(failure.status);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500);
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", reply.contentType);
			exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply.body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		exchange.close();
	}

	static Handler find(Map<String, Handler> routes, String method, String path) {
		Handler exact = routes.get(method + " " + path);
		if (exact != null)
			return exact;
		for (Map.Entry<String, Handler> entry : routes.entrySet()) {
			String key = entry.getKey();
			if (key.endsWith("*") && (method + " " + path).startsWith(key.substring(0, key.length() - 1)))
				return entry.getValue();
		}
		return null;
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	static String utf8(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
