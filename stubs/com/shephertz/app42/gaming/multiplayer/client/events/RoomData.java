// Stand-in for AppWarp's RoomData (com.shephertz.app42 multiplayer client): a room's id and size.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomData {
	private final String id;
	private final int maxUsers;

	public RoomData(String id, int maxUsers) {
		this.id = id;
		this.maxUsers = maxUsers;
	}

	public String getId() {
		return id;
	}

	public int getMaxUsers() {
		return maxUsers;
	}
}
