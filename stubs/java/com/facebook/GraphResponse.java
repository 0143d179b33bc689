// Stand-in for the Facebook Android SDK's GraphResponse (sign-in service, not rebuilt).
package com.facebook;

public class GraphResponse {
	private final GraphRequest request;

	GraphResponse(GraphRequest request) {
		this.request = request;
	}

	public GraphRequest getRequest() {
		return request;
	}
}
