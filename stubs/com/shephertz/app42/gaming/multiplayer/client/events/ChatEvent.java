// Stand-in for AppWarp's ChatEvent (com.shephertz.app42 multiplayer client): a chat message and who sent it.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ChatEvent {
	private final String sender, message;

	public ChatEvent(String sender, String message) {
		this.sender = sender;
		this.message = message;
	}

	public String getSender() {
		return sender;
	}

	public String getMessage() {
		return message;
	}
}
