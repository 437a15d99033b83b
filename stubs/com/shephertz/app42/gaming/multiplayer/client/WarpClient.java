// Stand-in for AppWarp's WarpClient (com.shephertz.app42.gaming.multiplayer.client), the client of
// ShepHertz's game server, which can't be reached here. The rooms live in the web-service stand-in
// (server.Relay), which every start on the machine reaches (standin.Mailbox), so players of two
// starts, or two clients of one process, meet in a room: a client connects under a user name,
// creates, subscribes to, joins and leaves rooms, and what it does in a room (joining, leaving,
// chat) reaches the other clients subscribed to that room. Every listener is called back on the
// app's main thread: a request's answer before the call returns, what others do as it arrives. A
// client alone in a room hears no one.
package com.shephertz.app42.gaming.multiplayer.client;

import android.os.Handler;
import android.os.Looper;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.LobbyRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.UpdateRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import standin.Mailbox;

public class WarpClient {
	// Result codes and connection states as AppWarp numbers them.
	private static final byte SUCCESS = 0, BAD_REQUEST = 4, CONNECTION_ERROR = 5;
	private static final int CONNECTED = 0, DISCONNECTED = 2;

	private static final Map<String, WarpClient> clients = new HashMap<String, WarpClient>();
	private static String selected = "";
	private static WarpClient dispatching;
	private static int made;

	/** This client among the process's, as the game server knows it. */
	private final int number = ++made;
	private String userName;
	private int state = DISCONNECTED;
	private final List<ConnectionRequestListener> connectionListeners = new CopyOnWriteArrayList<ConnectionRequestListener>();
	private final List<ChatRequestListener> chatListeners = new CopyOnWriteArrayList<ChatRequestListener>();
	private final List<LobbyRequestListener> lobbyListeners = new CopyOnWriteArrayList<LobbyRequestListener>();
	private final List<NotifyListener> notifyListeners = new CopyOnWriteArrayList<NotifyListener>();
	private final List<RoomRequestListener> roomListeners = new CopyOnWriteArrayList<RoomRequestListener>();
	private final List<UpdateRequestListener> updateListeners = new CopyOnWriteArrayList<UpdateRequestListener>();
	private final List<ZoneRequestListener> zoneListeners = new CopyOnWriteArrayList<ZoneRequestListener>();

	private WarpClient() {
	}

	public static synchronized byte initialize(String apiKey, String secretKey) {
		if (!clients.containsKey(selected)) {
			clients.put(selected, new WarpClient());
		}
		return SUCCESS;
	}

	/**
	 * Inside a callback, the client calling back; elsewhere the client of the selected name.
	 */
	public static synchronized WarpClient getInstance() throws Exception {
		if (dispatching != null) {
			return dispatching;
		}
		WarpClient client = clients.get(selected);
		if (client == null) {
			throw new Exception("WarpClient.initialize has not been called");
		}
		return client;
	}

	/**
	 * Stand-in only: picks the client that initialize() and getInstance() give outside a callback,
	 * so two players can run in one process ("" is the one a lone app uses).
	 */
	public static synchronized void select(String name) {
		selected = name;
	}

	public int getConnectionState() {
		return state;
	}

	public void connectWithUserName(String name) {
		final byte result;
		if (name == null || name.length() == 0) {
			result = BAD_REQUEST;
		} else {
			userName = name;
			Mailbox.listen("warp", WarpClient::notified);
			result = result(ask("connect", null, 0, null));
			if (result == SUCCESS) {
				state = CONNECTED;
			}
		}
		fire(connectionListeners, l -> l.onConnectDone(new ConnectEvent(result)));
	}

	public void disconnect() {
		if (userName != null) {
			ask("disconnect", null, 0, null);
		}
		state = DISCONNECTED;
		fire(connectionListeners, l -> l.onDisconnectDone(new ConnectEvent(SUCCESS)));
	}

	public void createRoom(String name, String owner, int maxUsers, HashMap<String, Object> properties) {
		final RoomEvent event = roomEvent(state != CONNECTED ? null : ask("create", null, maxUsers, null));
		fire(zoneListeners, l -> l.onCreateRoomDone(event));
	}

	public void subscribeRoom(String roomId) {
		final RoomEvent event = roomEvent(state != CONNECTED ? null : ask("subscribe", roomId, 0, null));
		fire(roomListeners, l -> l.onSubscribeRoomDone(event));
	}

	public void unsubscribeRoom(String roomId) {
		final RoomEvent event = roomEvent(ask("unsubscribe", roomId, 0, null));
		fire(roomListeners, l -> l.onUnSubscribeRoomDone(event));
	}

	public void joinRoom(String roomId) {
		final RoomEvent event = roomEvent(state != CONNECTED ? null : ask("join", roomId, 0, null));
		fire(roomListeners, l -> l.onJoinRoomDone(event));
	}

	public void leaveRoom(String roomId) {
		final RoomEvent event = roomEvent(ask("leave", roomId, 0, null));
		fire(roomListeners, l -> l.onLeaveRoomDone(event));
	}

	public void getLiveRoomInfo(String roomId) {
		JSONObject answer = ask("info", roomId, 0, null);
		JSONArray joined = answer == null ? null : answer.optJSONArray("users");
		String[] users = joined == null ? null : new String[joined.length()];
		for (int i = 0; users != null && i < users.length; i++) {
			users[i] = joined.optString(i);
		}
		final LiveRoomInfoEvent event = new LiveRoomInfoEvent(result(answer), users);
		fire(roomListeners, l -> l.onGetLiveRoomInfoDone(event));
	}

	public void joinLobby() {
		final byte result = state == CONNECTED ? SUCCESS : CONNECTION_ERROR;
		fire(lobbyListeners, l -> l.onJoinLobbyDone(new LobbyEvent(result)));
	}

	/**
	 * Sends the message to the other clients subscribed to the rooms this client has joined.
	 */
	public void sendChat(final String message) {
		final byte result = state != CONNECTED ? CONNECTION_ERROR : result(ask("chat", null, 0, message));
		fire(chatListeners, l -> l.onSendChatDone(result));
	}

	public void addConnectionRequestListener(ConnectionRequestListener l) {
		connectionListeners.add(l);
	}

	public void removeConnectionRequestListener(ConnectionRequestListener l) {
		connectionListeners.remove(l);
	}

	public void addChatRequestListener(ChatRequestListener l) {
		chatListeners.add(l);
	}

	public void removeChatRequestListener(ChatRequestListener l) {
		chatListeners.remove(l);
	}

	public void addLobbyRequestListener(LobbyRequestListener l) {
		lobbyListeners.add(l);
	}

	public void removeLobbyRequestListener(LobbyRequestListener l) {
		lobbyListeners.remove(l);
	}

	public void addNotificationListener(NotifyListener l) {
		notifyListeners.add(l);
	}

	public void removeNotificationListener(NotifyListener l) {
		notifyListeners.remove(l);
	}

	public void addRoomRequestListener(RoomRequestListener l) {
		roomListeners.add(l);
	}

	public void removeRoomRequestListener(RoomRequestListener l) {
		roomListeners.remove(l);
	}

	public void addUpdateRequestListener(UpdateRequestListener l) {
		updateListeners.add(l);
	}

	public void removeUpdateRequestListener(UpdateRequestListener l) {
		updateListeners.remove(l);
	}

	public void addZoneRequestListener(ZoneRequestListener l) {
		zoneListeners.add(l);
	}

	public void removeZoneRequestListener(ZoneRequestListener l) {
		zoneListeners.remove(l);
	}

	/** Asks the game server for this client; its answer, or null when it can't be reached. */
	private JSONObject ask(String op, String roomId, int maxUsers, String message) {
		try {
			return Mailbox.call("warp", new JSONObject().put("op", op).put("client", number).put("user", userName)
					.put("room", roomId).put("max", maxUsers).put("message", message));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static byte result(JSONObject answer) {
		return answer == null ? CONNECTION_ERROR : (byte) answer.optInt("result", CONNECTION_ERROR);
	}

	private static RoomEvent roomEvent(JSONObject answer) {
		RoomData data = answer == null || !answer.has("room") ? null
				: new RoomData(answer.optString("room"), answer.optInt("max"));
		return new RoomEvent(data, result(answer));
	}

	/** What another client did in a room this client of the process subscribed to. */
	private static void notified(final JSONObject m) {
		WarpClient client = null;
		synchronized (WarpClient.class) {
			for (WarpClient c : clients.values()) {
				if (c.number == m.optInt("client")) {
					client = c;
				}
			}
		}
		if (client == null) {
			return;
		}
		final RoomData room = new RoomData(m.optString("room"), m.optInt("max"));
		final String user = m.optString("user");
		switch (m.optString("event")) {
			case "joined":
				client.fire(client.notifyListeners, l -> l.onUserJoinedRoom(room, user));
				break;
			case "left":
				client.fire(client.notifyListeners, l -> l.onUserLeftRoom(room, user));
				break;
			case "chat":
				client.fire(client.notifyListeners, l -> l.onChatReceived(new ChatEvent(user, m.optString("message"))));
				break;
			default:
				break;
		}
	}

	/**
	 * Calls the listeners registered when the message is handled on the main thread, with
	 * getInstance() giving this client meanwhile.
	 */
	private <T> void fire(final List<T> listeners, final Consumer<T> call) {
		new Handler(Looper.getMainLooper()).post(() -> {
			WarpClient outer;
			synchronized (WarpClient.class) {
				outer = dispatching;
				dispatching = this;
			}
			try {
				for (T l : listeners) {
					call.accept(l);
				}
			} finally {
				synchronized (WarpClient.class) {
					dispatching = outer;
				}
			}
		});
	}
}
