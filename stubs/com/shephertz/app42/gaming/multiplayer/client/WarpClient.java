// Stand-in for AppWarp's WarpClient (com.shephertz.app42.gaming.multiplayer.client), the client of
// ShepHertz's game server, which can't be reached here. Rooms live in memory in this process: a
// client connects under a user name, creates, subscribes to, joins and leaves rooms, and what it
// does in a room (joining, leaving, chat) reaches the other clients subscribed to that room. Every
// listener is called back on the app's main thread. A client alone in a room hears no one.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class WarpClient {
	// Result codes and connection states as AppWarp numbers them.
	private static final byte SUCCESS = 0, RESOURCE_NOT_FOUND = 2, BAD_REQUEST = 4, CONNECTION_ERROR = 5;
	private static final int CONNECTED = 0, DISCONNECTED = 2;

	private static final Map<String, WarpClient> clients = new HashMap<String, WarpClient>();
	private static final Map<String, Room> rooms = new HashMap<String, Room>();
	private static String selected = "";
	private static WarpClient dispatching;
	private static int nextRoomId = 100001;

	private static class Room {
		final RoomData data;
		final List<WarpClient> subscribers = new ArrayList<WarpClient>();
		final List<WarpClient> joined = new ArrayList<WarpClient>();

		Room(RoomData data) {
			this.data = data;
		}
	}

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
			state = CONNECTED;
			result = SUCCESS;
		}
		fire(connectionListeners, l -> l.onConnectDone(new ConnectEvent(result)));
	}

	public void disconnect() {
		synchronized (WarpClient.class) {
			for (Room room : new ArrayList<Room>(rooms.values())) {
				leave(room);
				unsubscribe(room);
			}
		}
		state = DISCONNECTED;
		fire(connectionListeners, l -> l.onDisconnectDone(new ConnectEvent(SUCCESS)));
	}

	public void createRoom(String name, String owner, int maxUsers, HashMap<String, Object> properties) {
		final RoomEvent event;
		synchronized (WarpClient.class) {
			if (state != CONNECTED) {
				event = new RoomEvent(null, CONNECTION_ERROR);
			} else {
				RoomData data = new RoomData(String.valueOf(nextRoomId++), maxUsers);
				rooms.put(data.getId(), new Room(data));
				event = new RoomEvent(data, SUCCESS);
			}
		}
		fire(zoneListeners, l -> l.onCreateRoomDone(event));
	}

	public void subscribeRoom(String roomId) {
		final RoomEvent event;
		synchronized (WarpClient.class) {
			Room room = rooms.get(roomId);
			if (state != CONNECTED || room == null) {
				event = new RoomEvent(null, state != CONNECTED ? CONNECTION_ERROR : RESOURCE_NOT_FOUND);
			} else {
				if (!room.subscribers.contains(this)) {
					room.subscribers.add(this);
				}
				event = new RoomEvent(room.data, SUCCESS);
			}
		}
		fire(roomListeners, l -> l.onSubscribeRoomDone(event));
	}

	public void unsubscribeRoom(String roomId) {
		final RoomEvent event;
		synchronized (WarpClient.class) {
			Room room = rooms.get(roomId);
			event = room == null ? new RoomEvent(null, RESOURCE_NOT_FOUND) : new RoomEvent(room.data, SUCCESS);
			if (room != null) {
				unsubscribe(room);
			}
		}
		fire(roomListeners, l -> l.onUnSubscribeRoomDone(event));
	}

	public void joinRoom(String roomId) {
		final RoomEvent event;
		synchronized (WarpClient.class) {
			final Room room = rooms.get(roomId);
			if (state != CONNECTED || room == null) {
				event = new RoomEvent(null, state != CONNECTED ? CONNECTION_ERROR : RESOURCE_NOT_FOUND);
			} else if (!room.joined.contains(this) && room.joined.size() >= room.data.getMaxUsers()) {
				event = new RoomEvent(room.data, BAD_REQUEST);
			} else {
				event = new RoomEvent(room.data, SUCCESS);
				if (!room.joined.contains(this)) {
					room.joined.add(this);
					for (final WarpClient other : room.subscribers) {
						if (other != this) {
							other.fire(other.notifyListeners, l -> l.onUserJoinedRoom(room.data, userName));
						}
					}
				}
			}
		}
		fire(roomListeners, l -> l.onJoinRoomDone(event));
	}

	public void leaveRoom(String roomId) {
		final RoomEvent event;
		synchronized (WarpClient.class) {
			Room room = rooms.get(roomId);
			event = room == null ? new RoomEvent(null, RESOURCE_NOT_FOUND) : new RoomEvent(room.data, SUCCESS);
			if (room != null) {
				leave(room);
			}
		}
		fire(roomListeners, l -> l.onLeaveRoomDone(event));
	}

	public void getLiveRoomInfo(String roomId) {
		final LiveRoomInfoEvent event;
		synchronized (WarpClient.class) {
			Room room = rooms.get(roomId);
			if (room == null) {
				event = new LiveRoomInfoEvent(RESOURCE_NOT_FOUND, null);
			} else {
				String[] users = new String[room.joined.size()];
				for (int i = 0; i < users.length; i++) {
					users[i] = room.joined.get(i).userName;
				}
				event = new LiveRoomInfoEvent(SUCCESS, users);
			}
		}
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
		boolean sent = false;
		synchronized (WarpClient.class) {
			for (Room room : rooms.values()) {
				if (room.joined.contains(this)) {
					sent = true;
					for (final WarpClient other : room.subscribers) {
						if (other != this) {
							other.fire(other.notifyListeners, l -> l.onChatReceived(new ChatEvent(userName, message)));
						}
					}
				}
			}
		}
		final byte result = state != CONNECTED ? CONNECTION_ERROR : sent ? SUCCESS : BAD_REQUEST;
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

	/**
	 * Leaves a joined room and tells the room's other subscribers. Call holding the class lock; so
	 * does unsubscribe. A room goes once the last client has left it and unsubscribed.
	 */
	private void leave(final Room room) {
		if (room.joined.remove(this)) {
			for (final WarpClient other : room.subscribers) {
				if (other != this) {
					other.fire(other.notifyListeners, l -> l.onUserLeftRoom(room.data, userName));
				}
			}
			dropIfEmpty(room);
		}
	}

	private void unsubscribe(Room room) {
		if (room.subscribers.remove(this)) {
			dropIfEmpty(room);
		}
	}

	private static void dropIfEmpty(Room room) {
		if (room.subscribers.isEmpty() && room.joined.isEmpty()) {
			rooms.remove(room.data.getId());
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
