// Stand-in for the Facebook SDK 3.x HttpMethod (com.facebook).
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
