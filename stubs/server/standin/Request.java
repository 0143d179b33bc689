/*
 * Part of the backend stand-in server (see BackendServer): one request with its query, form and
 * multipart fields read into params and uploaded file parts into files.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {

	/** One uploaded file part. */
	public static class Part {
		public String fileName;
		public String contentType;
		public byte[] data;
	}

	public String method;
	public String path;
	public final Map<String, String> params = new HashMap<String, String>();
	public final Map<String, Part> files = new HashMap<String, Part>();

	public String param(String name) {
		return params.get(name);
	}

	/** The named parameter, or a 400 answer when it is missing or empty. */
	public String required(String name) throws Reply.Failure {
		String value = params.get(name);
		if (value == null || value.length() == 0)
			throw new Reply.Failure(400);
		return value;
	}

	static Request read(HttpExchange exchange) throws Exception {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getRawPath();
		request.decodeForm(exchange.getRequestURI().getRawQuery(), "UTF-8");
		byte[] body = BackendServer.readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data"))
			request.decodeMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		else if (body.length > 0)
			request.decodeForm(new String(body, StandardCharsets.ISO_8859_1),
					type != null && type.contains("charset=") ? type.substring(type.indexOf("charset=") + 8) : "UTF-8");
		return request;
	}

	void decodeForm(String form, String charset) throws Exception {
		if (form == null)
			return;
		for (String pair : form.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
	}

	void decodeMultipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String section : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headerEnd = section.indexOf("\r\n\r\n");
			if (headerEnd < 0)
				continue;
			String headers = section.substring(0, headerEnd);
			String content = section.substring(headerEnd + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (name == null)
				continue;
			if (fileName == null) {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else {
				Part part = new Part();
				part.fileName = fileName;
				part.data = content.getBytes(StandardCharsets.ISO_8859_1);
				int typeAt = headers.toLowerCase().indexOf("content-type:");
				part.contentType = typeAt < 0 ? "application/octet-stream" : headers.substring(typeAt + 13).split("\r\n")[0].trim();
				files.put(name, part);
			}
		}
	}

	static String attribute(String headers, String name) {
		int at = headers.indexOf(" " + name + "=\"");
		if (at < 0)
			at = headers.indexOf(";" + name + "=\"");
		if (at < 0)
			return null;
		int start = at + name.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}
}
