/*
 * Delivers ApiTask results to a ResponseCallback on the main thread: the handler is bound to the
 * main looper, and handleMessage unpacks the Bundle that ApiTask builds.
 */
package com.solvanex.component.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solvanex.component.api.callback.ResponseCallback;

public class ResponseHandler extends Handler {

	ResponseCallback listener;

	public ResponseHandler(ResponseCallback listener) {
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(final Message msg) {
		super.handleMessage(msg);
		Bundle bundle = msg.getData();
		// Absent keys read as defaults: a failed request gives a null message, and a non-runtime
		// failure gives code 0.
		listener.onResponse(bundle.getBoolean("SUCCESS_FLAG"), bundle.getString("RESULT_MESSAGE"),
				bundle.getInt("ERROR_STATUS_CODE"));
	}
}
