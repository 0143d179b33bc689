/*
 * Runnable base for the async requests: run calls the subclass's request and packs the body or
 * error status into a Bundle. It then sends the Bundle to the handler unless cancel was called
 * first.
 */
package com.solvanex.component.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public abstract class ApiTask implements Runnable {

	boolean cancelled = false;

	String url;
	Map<String, Object> form;
	Handler handler;

	public ApiTask(String url, Map<String, Object> form, Handler handler) {
		this.url = url;
		this.form = form;
		this.handler = handler;
	}

	abstract String request(String url, Map<String, Object> form);

	public void cancel() {
		if (!cancelled) cancelled = true;
	}

	@Override
	public void run() {
		Bundle bundle = new Bundle();
		Message msg = new Message();
		try {
			bundle.putString("RESULT_MESSAGE", request(url,form));
			bundle.putBoolean("SUCCESS_FLAG", true);
		} catch (RuntimeException e) {
			// A non-200 status is recovered from the exception message; other runtime errors give
			// 0.
			bundle.putInt("ERROR_STATUS_CODE", ApiClient.getErrorStatusCode(e));
			bundle.putBoolean("SUCCESS_FLAG", false);
		} catch (Exception e) {
			bundle.putBoolean("SUCCESS_FLAG", false);
		}
		// cancel does not stop request; it only suppresses delivery when set before this check.
		if (!cancelled) {
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
}
