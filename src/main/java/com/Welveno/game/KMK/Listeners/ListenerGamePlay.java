/*
 * Handles WarpClient multiplayer callbacks for the gameplay screen and moves matchmaking forward
 * through the shared static Constants.g_iPage value. A connect at page 10 leads to 7 and a room
 * check, a created room at page 1 leads to 9, a subscribe at page 11 leads to 9 and a room join,
 * and a join at 9 leads to 2 and a live room info request. Once another user is seen, the page
 * becomes 3 and questions are fetched. Failures and follow-up UI calls are posted to Handlers,
 * which are bound to the looper of the thread that constructs this listener. Game data travels as
 * room chat through sendMsg and onChatReceived.
 */
package com.Welveno.game.KMK.Listeners;

import android.os.Handler;
import android.os.Message;

import com.Welveno.game.KMK.GamePlayActivity;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ChatRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.LobbyRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.UpdateRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.HashMap;

/**
 * Implements all seven request and notify interfaces so one object can serve as any of these
 * listeners; callbacks that matter to gameplay forward to the activity, and the rest are left
 * empty.
 */
public class ListenerGamePlay implements ConnectionRequestListener,
		LobbyRequestListener, ZoneRequestListener, RoomRequestListener,
		ChatRequestListener, UpdateRequestListener, NotifyListener {

	/**
	 * Activity that receives every result; most callbacks check it for null before use.
	 */
	GamePlayActivity game_play;
	/**
	 * Set on the first failed connect at page 10 so only one reconnect is tried; it is never reset
	 * here, so a later failure goes straight to the error alert.
	 */
	public boolean recon;

	public ListenerGamePlay(GamePlayActivity gameplay_activity) {
		super();
		this.game_play = gameplay_activity;
	}

	/**
	 * Loads the opponent's profile picture from the name saved by Util.setOppName; callers post to
	 * it with a 1 ms delay so the load runs on this handler's looper.
	 */
	Handler UserData_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (game_play != null) {
				game_play.GetProfilePic("" + Util.getOppName(game_play), 1);
			}

		}
	};
	boolean room_creat;
	/**
	 * Lets onCreateRoomDone act on only one successful result; it is never cleared in this class.
	 */
	boolean oncreateroomdone_call = false;

	/**
	 * Shows the no-opponent alert only when bot_availableity is false, so failures stay silent
	 * while a bot can stand in. Exceptions are swallowed.
	 */
	Handler msg_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (game_play != null) {
					if (game_play.bot_availableity == false) {
						if (game_play != null) {
							game_play.alert_error_NoOpponent("",
									"Oops !! Something went wrong.", game_play);

						}
					}
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Used when room creation does not succeed, so play can fall back to the bot timer.
	 */
	Handler StartBotTimer_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (game_play != null) {
					game_play.StartBotTimer();
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Unlike msg_handler, always shows the alert whatever the bot state; used when live room info
	 * fails.
	 */
	Handler Error_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (game_play != null) {
					game_play.alert_error_NoOpponent("",
							"Oops !! Something went wrong.", game_play);
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onChatReceived(ChatEvent eventObj) {
		if (game_play != null) {
			// Only chat from other senders is handed to the activity as game data.
			if (!eventObj.getSender().equals(Util.getUserName(game_play))) {
				final String data = eventObj.getMessage();
				game_play.onRealTimeMessagedReceived(data);
			}
		}
	}

	@Override
	public void onUpdatePeersReceived(UpdateEvent eventObj) {

		// Any peer update triggers a live room info request; onGetLiveRoomInfoDone then decides
		// whether an opponent is present.
		try {
			WarpClient.getInstance().getLiveRoomInfo(
					Util.getRoomId(game_play));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUserJoinedRoom(RoomData eventObj, String userName) {

		if (game_play != null) {
			// A different user joining is taken as the opponent: the name is stored, the picture
			// is queued, the page moves to 3, and the bot timer is cancelled so the bot does not
			// replace the real player.
			if (!Util.getUserName(game_play).equals(userName)) {
				Util.setOppName(game_play, userName);
				Message error_msg = Message.obtain();
				UserData_handler.sendMessageDelayed(error_msg, 1);
				Constants.g_iPage = 3;
				if (game_play.BotTimer1 != null) {
					game_play.BotTimer1.cancel();
				}
				game_play.FetchingQuestions();

			}
		}

	}

	@Override
	public void onUserLeftRoom(RoomData roomData, String userName) {
		// Reacts only to another user leaving the current room; before the win screen this shows
		// error 1, and after it the departure is only recorded in opponent_left.
		if (Util.getRoomId(game_play).equals(roomData.getId())) {
			if (!userName.equals(Util.getUserName(game_play))) {
				if (game_play != null) {
					if (!userName.equals(Util.getUserName(game_play))) {
						if (game_play.winScreen == false) {
							game_play.show_error(1);
						} else {
							game_play.opponent_left = true;
						}
					}
				}
			}

		}

	}

	@Override
	public void onUserJoinedLobby(LobbyData arg0, String arg1) {

	}

	@Override
	public void onUserLeftLobby(LobbyData arg0, String arg1) {

	}

	@Override
	public void onUserPaused(String arg0, boolean arg1, String arg2) {

	}

	@Override
	public void onUserResumed(String arg0, boolean arg1, String arg2) {

	}

	@Override
	public void onGameStarted(String arg0, String arg1, String arg2) {

	}

	@Override
	public void onGameStopped(String arg0, String arg1) {

	}

	@Override
	public void onMoveCompleted(MoveEvent arg0) {

	}

	@Override
	public void onPrivateChatReceived(String arg0, String arg1) {

	}

	@Override
	public void onPrivateUpdateReceived(String arg0, byte[] arg1, boolean arg2) {

	}

	@Override
	public void onUserChangeRoomProperty(RoomData arg0, String arg1,
			HashMap<String, Object> arg2, HashMap<String, String> arg3) {

	}

	@Override
	public void onRoomCreated(RoomData arg0) {

	}

	@Override
	public void onRoomDestroyed(RoomData arg0) {

	}

	@Override
	public void onSendPrivateUpdateDone(byte arg0) {

	}

	@Override
	public void onSendUpdateDone(byte arg0) {

	}

	@Override
	public void onSendChatDone(byte arg0) {

		if (game_play != null) {
			game_play.onRealTimeMessagedSent();
		}

	}

	@Override
	public void onSendPrivateChatDone(byte arg0) {

	}

	@Override
	public void onGetLiveRoomInfoDone(LiveRoomInfoEvent eventObj) {
		// A result of 0 means success; any other value posts the error alert.
		if (eventObj.getResult() == 0) {
			String[] users = eventObj.getJoinedUsers();
			// Needs more than one joined user; with one user nothing happens and matchmaking keeps
			// waiting.
			if (game_play != null && users != null && users.length > 1) {
				for (int i = 0; i < users.length; i++) {
					// Every user other than the local one is stored as the opponent, so with more
					// than two users the last one wins. Example: ["me","bob"] stores bob, queues
					// his picture, sets page 3 and fetches questions.
					if (!users[i].equals(Util.getUserName(game_play))) {
						Util.setOppName(game_play, users[i]);
						Message error_msg = Message.obtain();
						UserData_handler.sendMessageDelayed(error_msg, 1);
					}
				}
				Constants.g_iPage = 3;
				game_play.FetchingQuestions();
			}

		} else {

			Message error_msg = Message.obtain();
			Error_handler.sendMessageDelayed(error_msg, 1);
		}

	}

	@Override
	public void onJoinRoomDone(RoomEvent eventObj) {
		if (eventObj.getResult() == 0) {
			// Acts only at page 9, which is set just before joinRoom is called, so a join result
			// from any other state is ignored.
			if (Constants.g_iPage == 9) {
				Constants.g_iPage = 2;
				if (game_play != null) {
					try {
						// Asks who is already in the room; the answer arrives in
						// onGetLiveRoomInfoDone.
						WarpClient.getInstance().getLiveRoomInfo(
								Util.getRoomId(game_play));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		else {

			Message error_msg = Message.obtain();
			msg_handler.sendMessageDelayed(error_msg, 1);
		}

	}

	@Override
	public void onLeaveRoomDone(RoomEvent arg0) {

	}

	@Override
	public void onLockPropertiesDone(byte arg0) {

	}

	@Override
	public void onSetCustomRoomDataDone(LiveRoomInfoEvent arg0) {

	}

	@Override
	public void onSubscribeRoomDone(RoomEvent eventObj) {
		if (Constants.g_iPage == 11) {
			if (game_play != null) {
				// The page is set to 9 before joinRoom so that onJoinRoomDone accepts the result;
				// the subscribe result code itself is not checked.
				Constants.g_iPage = 9;
				try {
					WarpClient.getInstance().joinRoom(
							Util.getRoomId(game_play));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onUnSubscribeRoomDone(RoomEvent arg0) {

	}

	@Override
	public void onUnlockPropertiesDone(byte arg0) {

	}

	@Override
	public void onUpdatePropertyDone(LiveRoomInfoEvent arg0) {

	}

	@Override
	public void onCreateRoomDone(RoomEvent eventObj) {
		// A non-zero result or a repeated success goes to the else branch and starts the bot
		// timer; a first success at any page other than 1 does nothing.
		if (eventObj.getResult() == 0 && oncreateroomdone_call == false) {
			if (Constants.g_iPage == 1) {
				oncreateroomdone_call = true;
				Constants.g_iPage = 9;
				if (game_play != null) {
					game_play.room_create = true;
					// Stores the new room id so later live room info requests and leave checks
					// target this room.
					Util.setRoomId(game_play, eventObj.getData().getId());
					game_play.CreatingRoom();
				}
			}
		} else {
			if (game_play != null) {
				Message error_msg = Message.obtain();
				StartBotTimer_handler.sendMessageDelayed(error_msg, 1);
			}
		}

	}

	@Override
	public void onDeleteRoomDone(RoomEvent arg0) {

	}

	@Override
	public void onGetAllRoomsDone(AllRoomsEvent arg0) {

	}

	@Override
	public void onGetLiveUserInfoDone(LiveUserInfoEvent arg0) {

	}

	@Override
	public void onGetMatchedRoomsDone(MatchedRoomsEvent arg0) {

	}

	@Override
	public void onGetOnlineUsersDone(AllUsersEvent arg0) {

	}

	@Override
	public void onSetCustomUserDataDone(LiveUserInfoEvent arg0) {

	}

	@Override
	public void onGetLiveLobbyInfoDone(LiveRoomInfoEvent arg0) {

	}

	@Override
	public void onJoinLobbyDone(LobbyEvent arg0) {

	}

	@Override
	public void onLeaveLobbyDone(LobbyEvent arg0) {

	}

	@Override
	public void onSubscribeLobbyDone(LobbyEvent eventObj) {
		// On a successful subscribe, the lobby is joined next.
		if (eventObj.getResult() == 0) {
			try {
				WarpClient.getInstance().joinLobby();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onUnSubscribeLobbyDone(LobbyEvent arg0) {

	}

	@Override
	public void onConnectDone(ConnectEvent eventObj) {
		// Only pages 10 and 6 are handled; at 6 only a failure has an effect, and it posts the
		// alert.
		if (Constants.g_iPage == 10) {

			if (eventObj.getResult() == 0) {

				// Page 7 marks a successful connect before the activity looks for an open room.
				Constants.g_iPage = 7;
				if (game_play != null) {
					game_play.CheckForRoomAvailable();
				}
			}

			else {
				if (Constants.g_iPage == 6) {
					Message error_msg = Message.obtain();
					msg_handler.sendMessageDelayed(error_msg, 1);
				} else {
					// Retry the connection once before reporting an error
					if (!recon) {
						recon = true;
						if (game_play != null) {
							// The page stays 10, so the retry's result re-enters this branch and
							// reaches the recon check.
							game_play.client.connectWithUserName(Util
									.getUserName(game_play));
						}
					} else {
						Message error_msg = Message.obtain();
						msg_handler.sendMessageDelayed(error_msg, 1);
					}
				}
			}
		} else if (Constants.g_iPage == 6) {

			if (eventObj.getResult() != 0) {

				Message error_msg = Message.obtain();
				msg_handler.sendMessageDelayed(error_msg, 1);
			}
		}
	}

	@Override
	public void onDisconnectDone(ConnectEvent arg0) {

	}

	@Override
	public void onInitUDPDone(byte arg0) {

	}

	/**
	 * Sends game data as room chat; onSendChatDone then notifies the activity whatever the result
	 * byte. Exceptions are printed, not rethrown, so the caller sees no failure.
	 */
	public void sendMsg(String msg) {
		try {
			WarpClient.getInstance().sendChat(msg);

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
