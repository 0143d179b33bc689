/*
 * Part of the backend stand-in server (see BackendServer): one answer.
 */
package standin;

import java.nio.charset.StandardCharsets;

public class Reply {

	/** Thrown by a handler to answer a bare status, e.g. 400, 403, 404, 409. */
	public static class Failure extends Exception {
		final int status;

		public Failure(int status) {
			super("HTTP " + status);
			this.status = status;
		}
	}

	int status = 200;
	String contentType = "application/json; charset=utf-8";
	byte[] body = new byte[0];

	/** A JSON object or array (org.json), answered with 200. */
	public static Reply json(Object json) {
		Reply reply = new Reply();
		reply.body = json.toString().getBytes(StandardCharsets.UTF_8);
		return reply;
	}

	public static Reply bytes(byte[] data, String contentType) {
		Reply reply = new Reply();
		reply.body = data;
		reply.contentType = contentType;
		return reply;
	}

	public static Reply status(int status) {
		Reply reply = new Reply();
		reply.status = status;
		return reply;
	}
}
