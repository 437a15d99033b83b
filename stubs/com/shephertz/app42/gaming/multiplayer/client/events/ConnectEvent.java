// Stand-in for AppWarp's ConnectEvent (com.shephertz.app42 multiplayer client): the result of a connect or disconnect.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ConnectEvent {
	private final byte result;

	public ConnectEvent(byte result) {
		this.result = result;
	}

	public byte getResult() {
		return result;
	}
}
