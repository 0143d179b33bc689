/*
 * Starts the backend stand-in server (stubs/server, see README) in its own JVM for the tests and
 * the start command, once per JVM, and stops it when this JVM exits.
 */
package com.quareza.host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StandIns {

	private static Process server;

	private StandIns() {
	}

	/** Where the server writes the mail it would send (setting standin.mail). */
	public static String mailFile() {
		return System.getProperty("standin.mail", "target/standin-mail.txt");
	}

	public static synchronized void start() {
		if (server != null)
			return;
		try {
			File log = new File("target/standin.log");
			String classpath = "target/classes" + File.pathSeparator
					+ new String(Files.readAllBytes(Paths.get("target/server.classpath"))).trim();
			server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-cp", classpath, "-Dstandin.dir=stubs/server", "-Dstandin.mail=" + mailFile(), "standin.BackendServer")
					.redirectErrorStream(true).redirectOutput(log).start();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
			for (int i = 0; i < 300; i++) {
				if (!server.isAlive())
					throw new IllegalStateException("stand-in server stopped, see target/standin.log");
				if (new String(Files.readAllBytes(log.toPath())).contains("ready"))
					return;
				Thread.sleep(100);
			}
			throw new IllegalStateException("stand-in server did not start");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
