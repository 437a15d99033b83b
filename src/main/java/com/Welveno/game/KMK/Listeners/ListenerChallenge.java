/*
 * Handles the callbacks from the WarpClient multiplayer client for one challenge game and moves it
 * through its stages, using Constants.g_iPage as the shared stage marker. A successful connect at
 * stage 10 either creates a room (stage 1), whose id is stored before the listener subscribes to
 * it (stage 11), or subscribes straight to the stored room id. A successful subscribe at stage 11
 * joins the room (stage 9), and a successful join at stage 9 requests live room info and moves to
 * stage 2. Room info and join/leave events update the activity's game_player list through Handlers
 * created with this listener. Failures write the shared MEssage text and post to msg_handler,
 * which shows an alert. A player who is not the room creator also reports accept or reject to a
 * web service through an AsyncTask that then deletes the stored request locally.
 */
package com.Welveno.game.KMK.Listeners;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.Welveno.game.KMK.ChallengGamePlayActivity;
import com.Welveno.game.KMK.Database.DataSQLHelper;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.JSONfunctions;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One instance serves all seven listener interfaces. room_creat chooses between the creator path
 * (create room) and the joiner path (subscribe to a known room id).
 */
public class ListenerChallenge implements ConnectionRequestListener, LobbyRequestListener, ZoneRequestListener,
		RoomRequestListener, ChatRequestListener, UpdateRequestListener, NotifyListener {

	ChallengGamePlayActivity challengGamePlayActivity;
	/**
	 * Becomes true after the first failed connect at stage 10 triggers a reconnect, so a second
	 * failure shows an alert instead of retrying again.
	 */
	public boolean				recon;
	/**
	 * Written by the background task with the raw web service reply.
	 */
	String						response;
	/**
	 * Set once in the constructor; decides whether onConnectDone creates a room and whether HitApi
	 * reports anything.
	 */
	boolean						room_creat				= false;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * built this listener; the AsyncTask below is started from there. It checks the activity's own
	 * room_creat flag, not the listener's, and ignores any exception.
	 */
	Handler						Accept_Challenge_API_hit_handler	= new Handler()
																	{
																		@Override
																		public void handleMessage(final Message msg) {
																			try {
																				final Bundle b = msg.getData();
																				if (challengGamePlayActivity != null && !challengGamePlayActivity.room_creat) {
																					// The second task parameter is the "accept" or
																					// "reject" string that HitApi stores under the key
																					// "responce".
																					new Accept_Challenge_API_hit().execute("https://game.example/webservice/acceptChallenge.php?",
																							b.getString("responce"));
																				}
																			} catch (final Exception e) {
																			}
																		}
																	};

	/**
	 * msg.arg1 carries the index into game_player of the player who left, as set in
	 * onUserLeftRoom.
	 */
	Handler						UpdateLeftUser					= new Handler()
																	{
																		@Override
																		public void handleMessage(final Message msg) {
																			final int j = msg.arg1;
																			challengGamePlayActivity.UpdateLeftUser(j);
																		}
																	};
	/**
	 * Carries a user name under "ID" from onGetLiveRoomInfoDone and asks the activity to load that
	 * user's profile.
	 */
	Handler						UserData_handler				= new Handler()
																	{
																		@Override
																		public void handleMessage(final Message msg) {
																			if (challengGamePlayActivity != null) {
																				final String id = msg.getData().getString("ID");
																				challengGamePlayActivity.GetProfileData(id, false);
																			}
																		}
																	};

	/**
	 * Makes sure only the first successful create at stage 1 subscribes and calls CreatingRoom;
	 * later create callbacks fall through.
	 */
	boolean						oncreateroomdone_call			= false;
	/**
	 * Shared by both alert handlers and read when the message is handled, so the text written last
	 * before handling is the one shown.
	 */
	String						MEssage							= "Oops !! Something went wrong.";
	Handler						msg_handler						= new Handler()
																	{
																		@Override
																		public void handleMessage(final Message msg) {
																			try {
																				if (challengGamePlayActivity != null) {
																					challengGamePlayActivity.alert_error_NoOpponent("", MEssage, challengGamePlayActivity);
																				}
																			} catch (final Exception e) {
																			}
																		}
																	};
	/**
	 * Posted when a live room info request fails; shows the same alert as msg_handler, using the
	 * current MEssage.
	 */
	Handler						Error_handler					= new Handler()
																	{
																		@Override
																		public void handleMessage(final Message msg) {
																			try {
																				if (challengGamePlayActivity != null) {
																					challengGamePlayActivity.alert_error_NoOpponent("", MEssage, challengGamePlayActivity);
																				}
																			} catch (final Exception e) {
																			}
																		}
																	};

	/**
	 * The activity must already hold the user name, room id and game id in Util storage that the
	 * callbacks read back.
	 */
	public ListenerChallenge(ChallengGamePlayActivity challengGamePlayActivity, boolean room_creat) {
		this.challengGamePlayActivity = challengGamePlayActivity;
		this.room_creat = room_creat;
	}

	@Override
	public void onGameStarted(String sender, String roomId, String nextTurn) {

	}

	@Override
	public void onGameStopped(String sender, String roomId) {

	}

	@Override
	public void onMoveCompleted(MoveEvent moveEvent) {

	}

	@Override
	public void onPrivateChatReceived(String sender, String message) {

	}

	@Override
	public void onPrivateUpdateReceived(String sender, byte[] update, boolean fromUdp) {

	}

	// Room Events

	@Override
	public void onRoomCreated(RoomData eventObj) {

	}

	@Override
	public void onRoomDestroyed(RoomData eventObj) {

	}

	@Override
	public void onUpdatePeersReceived(UpdateEvent updateEvent) {

	}

	@Override
	public void onUserChangeRoomProperty(RoomData roomData, String sender, HashMap<String, Object> properties,
			HashMap<String, String> lockedPropertiesTable) {

	}

	@Override
	public void onUserJoinedLobby(LobbyData eventObj, String username) {

	}

	@Override
	public void onUserJoinedRoom(RoomData eventObj, String username) {
		challengGamePlayActivity.PrintError("Listener onUserJoinedRoom " + username + "   " + eventObj.getMaxUsers());

		// Only another user's arrival triggers a live room info request; the answer in
		// onGetLiveRoomInfoDone adds anyone not yet in game_player.
		if (challengGamePlayActivity != null && !Util.getUserName(challengGamePlayActivity).equals(username)) {
			try {
				WarpClient.getInstance().getLiveRoomInfo(Util.getRoomId(challengGamePlayActivity));
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUserLeftRoom(RoomData eventObj, String username) {
		challengGamePlayActivity.PrintError("Listener onUserLeftRoom " + username + "   ");
		// Events for any room other than the stored room id are ignored.
		if (!Util.getRoomId(challengGamePlayActivity).equals(eventObj.getId())) {
			return;
		}
		if (!username.equals(Util.getUserName(challengGamePlayActivity))) {
			// Stays true only if the leaver matches no entry in game_player, in which case the
			// event is ignored.
			boolean check_match_name = true;
			for (int j = 0; j < challengGamePlayActivity.game_player.size(); j++) {
				check_match_name = true;
				if (challengGamePlayActivity.game_player.get(j).user_name.equals(username)) {
					check_match_name = false;
					break;
				}
			}
			if (check_match_name)
				return;
			for (int j = 0; j < challengGamePlayActivity.game_player.size(); j++) {
				System.out.println("Listener Left Room  1" + username + " game_player " + challengGamePlayActivity.game_player.get(j).user_name + "  " + challengGamePlayActivity.game_player.get(j).Rematch_Accept_decline);
				if (challengGamePlayActivity.game_player.get(j).user_name.equals(username)) {
					// Players who already answered a rematch request are not marked as left.
					// Others are flagged, and their index is posted so the activity updates that
					// slot.
					if (!challengGamePlayActivity.game_player.get(j).Rematch_Accept_decline) {
						challengGamePlayActivity.game_player.get(j).left_room = true;
						final Message error_msg = Message.obtain();
						error_msg.arg1 = j;
						UpdateLeftUser.sendMessageDelayed(error_msg, 1);
					}
					break;
				}
			}
			if (challengGamePlayActivity != null) {
				// Index 0 is skipped: only the opponents are checked
				boolean check_once = true;
				for (int j = 1; j < challengGamePlayActivity.game_player.size(); j++) {
					if (!challengGamePlayActivity.game_player.get(j).left_room) {
						check_once = false;
						break;
					}
				}
				// True when every opponent has left_room set. With only index 0 in the list the
				// loop never runs, so the error is shown.
				if (check_once) {
					// At stage 2 the error needs game_player to hold every invited friend plus the
					// user; for example 3 friends need 4 players.
					if (Constants.g_iPage == 2) {
						if (challengGamePlayActivity.friend_data != null && challengGamePlayActivity.game_player.size() == challengGamePlayActivity.friend_data.size() + 1)
							challengGamePlayActivity.show_error(1);
					}
					else
						challengGamePlayActivity.show_error(1);
				}
			}
		}
	}

	@Override
	public void onUserPaused(String locId, boolean isLobby, String username) {

	}

	@Override
	public void onUserResumed(String locId, boolean isLobby, String username) {

	}

	// Update Events

	@Override
	public void onSendPrivateUpdateDone(byte result) {

	}

	@Override
	public void onSendUpdateDone(byte result) {

	}

	@Override
	public void onSendChatDone(byte arg0) {
		// Called for every send result byte, successful or not.
		if (challengGamePlayActivity != null) {
			challengGamePlayActivity.onRealTimeMessagedSent();
		}
	}

	// ChatRequestListener
	@Override
	public void onSendPrivateChatDone(byte result) {

	}

	@Override
	public void onChatReceived(ChatEvent eventObj) {
		// The server echoes the sender's own chat, so messages from this user are dropped and only
		// opponents' messages reach the activity.
		if (challengGamePlayActivity != null && !eventObj.getSender().equals(Util.getUserName(challengGamePlayActivity)))
		{
			final String data = eventObj.getMessage();
			challengGamePlayActivity.PrintError("From Chat Received   " + data);
			challengGamePlayActivity.onRealTimeMessagedReceived(data);
		}
	}

	@Override
	public void onGetLiveRoomInfoDone(LiveRoomInfoEvent eventObj) {
		challengGamePlayActivity.PrintError("Listener onGetLiveRoomInfoDone" + eventObj.getResult() + " Max Number ");
		if (eventObj.getResult() == 0) {
			final String[] users = eventObj.getJoinedUsers();
			if (challengGamePlayActivity != null && users != null && users.length > 0) {
				// Each joined user other than this one who is not yet in game_player has their
				// profile fetched. This happens only before the game starts, or while
				// fetch_question_call is set.
				for (int i = 0; i < users.length; i++) {
					System.out.println("#####eeee### " + users.length + "  " + users[i] + "  " + challengGamePlayActivity.startgamestatus);

					if (!users[i].equals(Util.getUserName(challengGamePlayActivity))) {
						boolean check = true;
						for (int j = 0; j < challengGamePlayActivity.game_player.size(); j++) {
							if (challengGamePlayActivity.game_player.get(j).user_name.equals(users[i])) {
								check = false;
								break;
							}
						}

						if (check) {
							if (!challengGamePlayActivity.startgamestatus || challengGamePlayActivity.fetch_question_call) {
								Message error_msg = Message.obtain();
								Bundle bundle = new Bundle();
								bundle.putString("ID", users[i]);
								error_msg.setData(bundle);
								UserData_handler.sendMessageDelayed(error_msg, 0);
							}
						}
					}
				}
			}
		} else {
			// A non-zero result posts the generic alert with whatever text MEssage currently
			// holds.
			Message error_msg = Message.obtain();
			Error_handler.sendMessageDelayed(error_msg, 1);
		}
	}

	// RoomRequestListener
	@Override
	public void onJoinRoomDone(RoomEvent eventObj) {
		challengGamePlayActivity.PrintError("Listener onJoinRoomDone " + eventObj.getResult());
		if (eventObj.getResult() == 0) {

			// Stage 9 is set only by onSubscribeRoomDone before joinRoom, so a join for any other
			// reason is not handled here.
			if (Constants.g_iPage == 9) {
				Constants.g_iPage = 2;
				if (challengGamePlayActivity != null) {
					try {
						WarpClient.getInstance().getLiveRoomInfo(Util.getRoomId(challengGamePlayActivity));
						// "accept" is reported only if the room info request did not throw;
						// otherwise "reject" is sent.
						HitApi("accept");
					} catch (final Exception e) {
						HitApi("reject");
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			// A failed join reports "reject" (joiner only, through HitApi) and shows the
			// missed-game alert.
			HitApi("reject");
			MEssage = "Sorry you missed the game!";
			Message error_msg = Message.obtain();
			msg_handler.sendMessageDelayed(error_msg, 1);
		}
	}

	@Override
	public void onLeaveRoomDone(RoomEvent eventObj) {
	}

	@Override
	public void onLockPropertiesDone(byte result) {

	}

	@Override
	public void onSetCustomRoomDataDone(LiveRoomInfoEvent eventObj) {

	}

	@Override
	public void onSubscribeRoomDone(RoomEvent eventObj) {
		challengGamePlayActivity.PrintError("Listener onSubscribeRoomDone " + eventObj.getResult());
		if (eventObj.getResult() == 0) {
			// Stage 11 is set by either the creator path or the joiner path in onConnectDone, so
			// both continue to joinRoom from here.
			if (Constants.g_iPage == 11 && challengGamePlayActivity != null) {
				Constants.g_iPage = 9;
				try {
					WarpClient.getInstance().joinRoom(Util.getRoomId(challengGamePlayActivity));
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			// A failed subscribe ends the attempt the same way as a failed join.
			HitApi("reject");
			MEssage = "Sorry you missed the game!";
			Message error_msg = Message.obtain();
			msg_handler.sendMessageDelayed(error_msg, 1);
		}
	}

	@Override
	public void onUnSubscribeRoomDone(RoomEvent eventObj) {
	}

	@Override
	public void onUnlockPropertiesDone(byte result) {

	}

	@Override
	public void onUpdatePropertyDone(LiveRoomInfoEvent eventObj) {

	}

	@Override
	public void onCreateRoomDone(RoomEvent eventObj) {
		challengGamePlayActivity.PrintError("Listener onCreateRoomDone " + eventObj.getResult());
		// The else branch runs on any failure, and also when a success arrives for a listener
		// built with room_creat false.
		if (eventObj.getResult() == 0 && room_creat) {
			if (Constants.g_iPage == 1 && !oncreateroomdone_call) {
				oncreateroomdone_call = true;
				Constants.g_iPage = 11;
				if (challengGamePlayActivity != null) {
					// The room id is stored first because subscribeRoom reads it back from Util.
					Util.setRoomId(challengGamePlayActivity, eventObj.getData().getId());
					try {
						WarpClient.getInstance().subscribeRoom(Util.getRoomId(challengGamePlayActivity));
					} catch (final Exception e) {
						e.printStackTrace();
					}
					challengGamePlayActivity.CreatingRoom();
				}
			}
		}
		else {
			MEssage = "You are experiencing Weak connectivity to our servers.. Please try again in some time";
			Message error_msg = Message.obtain();
			msg_handler.sendMessageDelayed(error_msg, 1);
		}
	}

	@Override
	public void onDeleteRoomDone(RoomEvent eventObj) {

	}

	// ZoneRequestListener

	@Override
	public void onGetAllRoomsDone(AllRoomsEvent eventObj) {

	}

	@Override
	public void onGetLiveUserInfoDone(LiveUserInfoEvent eventObj) {

	}

	@Override
	public void onGetMatchedRoomsDone(MatchedRoomsEvent eventObj) {

	}

	@Override
	public void onGetOnlineUsersDone(AllUsersEvent eventObj) {

	}

	@Override
	public void onSetCustomUserDataDone(LiveUserInfoEvent eventObj) {

	}

	// LobbyRequestListener
	@Override
	public void onGetLiveLobbyInfoDone(LiveRoomInfoEvent eventObj) {

	}

	@Override
	public void onJoinLobbyDone(LobbyEvent eventObj) {

	}

	@Override
	public void onLeaveLobbyDone(LobbyEvent eventObj) {

	}

	@Override
	public void onSubscribeLobbyDone(LobbyEvent eventObj) {
		// A successful lobby subscription is followed by a lobby join; a failure is ignored.
		if (eventObj.getResult() == 0) {
			try {
				WarpClient.getInstance().joinLobby();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUnSubscribeLobbyDone(LobbyEvent eventObj) {

	}

	// ConnectionRequestListener
	@Override
	public void onConnectDone(ConnectEvent eventObj) {
		challengGamePlayActivity.PrintError("Listener onConnectDone " + eventObj.getResult() + "   5");
		// Stage 10 marks a connect started for this flow; at stage 6 only failures are reported,
		// and other stages ignore the callback.
		if (Constants.g_iPage == 10) {
			if (eventObj.getResult() == 0) {
				if (challengGamePlayActivity != null) {
					if (room_creat) {
						Constants.g_iPage = 1;
						// The room size is the number of friends plus the user, capped at 4; for
						// example 2 friends give 3 and 5 friends give 4.
						int player = 4;
						if (challengGamePlayActivity.friend_data.size() < 3)
							player = challengGamePlayActivity.friend_data.size() + 1;
						try {
							challengGamePlayActivity.client.createRoom("Round", Util.getUserName(challengGamePlayActivity), player, null);
						} catch (final Exception e) {
							e.printStackTrace();
						}
					} else {
						// The joiner path reuses the room id already stored in Util, set before
						// connecting.
						challengGamePlayActivity.strMsg = "Hurray! You have joined the game, Awaiting for other users to connect in ";
						Constants.g_iPage = 11;
						try {
							challengGamePlayActivity.client.subscribeRoom(Util.getRoomId(challengGamePlayActivity));
						} catch (final Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				if (Constants.g_iPage == 6) {
					if (eventObj.getResult() == 5) {
						MEssage = "Your network is fluctuating and thus data packet might be lost!";
					} else
						MEssage = "Oops !! Something went wrong.";
					Message error_msg = Message.obtain();
					msg_handler.sendMessageDelayed(error_msg, 1);
				} else {
					// Retry the connection once before reporting the failure
					if (!recon) {
						recon = true;
						if (challengGamePlayActivity != null) {
							challengGamePlayActivity.client.connectWithUserName(Util.getUserName(challengGamePlayActivity));
						}
					} else {
						// Result code 5 gets the network-fluctuation text; every other failure
						// gets the generic text.
						if (eventObj.getResult() == 5) {
							MEssage = "Your network is fluctuating and thus data packet might be lost!";
						} else
							MEssage = "Oops !! Something went wrong.";
						Message error_msg = Message.obtain();
						msg_handler.sendMessageDelayed(error_msg, 1);
					}

				}
			}
		} else if (Constants.g_iPage == 6) {
			// At stage 6 a successful connect does nothing here; only failures raise the alert.
			if (eventObj.getResult() != 0) {
				if (eventObj.getResult() == 5) {
					MEssage = "Your network is fluctuating and thus data packet might be lost!";
				} else
					MEssage = "Oops !! Something went wrong.";
				Message error_msg = Message.obtain();
				msg_handler.sendMessageDelayed(error_msg, 1);
			}
		}
	}

	@Override
	public void onDisconnectDone(ConnectEvent eventObj) {
	}

	@Override
	public void onInitUDPDone(byte result) {

	}

	/**
	 * Broadcasts to the current room; other players receive it in onChatReceived, and
	 * onSendChatDone notifies the activity here.
	 */
	public void sendMsg(String msg) {
		try {
			challengGamePlayActivity.PrintError("From Chat Send   " + msg);
			WarpClient.getInstance().sendChat(msg);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only a listener built with room_creat false reports. The call goes through the handler
	 * rather than starting the task directly, so the AsyncTask is created on the handler's thread.
	 */
	private void HitApi(String msg) {

		if (!room_creat) {
			Bundle b = new Bundle();
			Message m = new Message();
			b.putString("responce", msg);
			m.setData(b);
			Accept_Challenge_API_hit_handler.sendMessage(m);
		}
	}

	/**
	 * Performs the accept or reject call in doInBackground; the local cleanup runs after it, on
	 * the thread that runs onPostExecute.
	 */
	private class Accept_Challenge_API_hit extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the endpoint URL and params[1] the "accept" or "reject" type, both
			// supplied by Accept_Challenge_API_hit_handler.
			final String url = params[0];
			final ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(challengGamePlayActivity)));
			nameValuePairs.add(new BasicNameValuePair("game_id", "" + Util.getGameId(challengGamePlayActivity)));
			nameValuePairs.add(new BasicNameValuePair("type", "" + params[1]));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null) {
				response.length();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The stored request for this game id is deleted whatever the web service answered.
			DataSQLHelper datasqlhelper = new DataSQLHelper(challengGamePlayActivity);
			datasqlhelper.getWritableDatabase();
			datasqlhelper.deleteRequest(Util.getGameId(challengGamePlayActivity));
			super.onPostExecute(result);
		}
	}

}
