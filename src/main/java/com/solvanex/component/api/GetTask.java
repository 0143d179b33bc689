/*
 * ApiTask whose request is a synchronous GET of a path relative to BASE_URL, with form sent as
 * query parameters.
 */
package com.solvanex.component.api;

import android.os.Handler;

import java.util.Map;

final class GetTask extends ApiTask {
	GetTask(String url, Map form, Handler handler) {
		super(url, form, handler);
	}

	@Override
	String request(String url, Map<String, Object> form) {
		return ApiClient.get(url, form);
	}
}
