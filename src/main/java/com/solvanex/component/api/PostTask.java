/*
 * ApiTask whose request is a synchronous form POST to a path relative to BASE_URL.
 */
package com.solvanex.component.api;

import android.os.Handler;

import java.util.Map;

final class PostTask extends ApiTask {
	PostTask(String url, Map form, Handler handler) {
		super(url, form, handler);
	}

	@Override
	String request(String url, Map<String, Object> form) {
		return ApiClient.postForm(url, form);
	}
}
