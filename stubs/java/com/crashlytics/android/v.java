// Stand-in for the crash-report SDK's controller com.crashlytics.android.v, only as far as N
// calls it: the crash record for a thread and throwable is one line on System.err.
package com.crashlytics.android;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

final class v {

	/** Writes "crash <UTC time> thread=<name>: <throwable>" to System.err. */
	static void access$3800(v controller, Date date, Thread thread, Throwable throwable) throws IOException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		System.err.println("crash " + format.format(date) + " thread=" + thread.getName() + ": " + throwable);
		if (System.err.checkError()) {
			throw new IOException("crash record not written");
		}
	}
}
