// Stand-in for the Facebook SDK 3.x FacebookRequestError (com.facebook): why a graph request failed.
package com.facebook;

public final class FacebookRequestError {
	private final String message;

	FacebookRequestError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + message;
	}
}
