// Stand-in for the Facebook SDK 3.x GraphUser (com.facebook.model).
package com.facebook.model;

public interface GraphUser extends GraphObject {
	String getId();
}
