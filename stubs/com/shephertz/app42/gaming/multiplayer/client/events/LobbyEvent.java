// Stand-in for AppWarp's LobbyEvent (com.shephertz.app42 multiplayer client): the result of a lobby request.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class LobbyEvent {
	private final byte result;

	public LobbyEvent(byte result) {
		this.result = result;
	}

	public byte getResult() {
		return result;
	}
}
