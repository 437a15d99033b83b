// Stand-in for AppWarp's LobbyRequestListener (com.shephertz.app42 multiplayer client).
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyEvent;

/**
 * Only onJoinLobbyDone fires, decided by local connection state.
 */
public interface LobbyRequestListener {
	void onJoinLobbyDone(LobbyEvent event);

	void onLeaveLobbyDone(LobbyEvent event);

	void onSubscribeLobbyDone(LobbyEvent event);

	void onUnSubscribeLobbyDone(LobbyEvent event);

	void onGetLiveLobbyInfoDone(LiveRoomInfoEvent event);
}
