// Stand-in for the Facebook SDK 3.x FacebookOperationCanceledException (com.facebook): the user cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
