// Stand-in for AppWarp's UpdateRequestListener (com.shephertz.app42 multiplayer client).
package com.shephertz.app42.gaming.multiplayer.client.listener;

public interface UpdateRequestListener {
	void onSendUpdateDone(byte result);

	void onSendPrivateUpdateDone(byte result);
}
