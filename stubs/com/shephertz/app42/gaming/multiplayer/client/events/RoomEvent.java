// Stand-in for AppWarp's RoomEvent (com.shephertz.app42 multiplayer client): the result of a room request and its room.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomEvent {
	private final RoomData data;
	private final byte result;

	public RoomEvent(RoomData data, byte result) {
		this.data = data;
		this.result = result;
	}

	public byte getResult() {
		return result;
	}

	public RoomData getData() {
		return data;
	}
}
