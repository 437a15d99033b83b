package com.Welveno.game.KMK;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.MainCategoryData;
import com.Welveno.game.KMK.Data.Player_Challenge;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Listeners.ListenerChallenge;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.DataWrapper;
import com.Welveno.game.KMK.Util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengGamePlayActivity extends MenuDrawerActivity {
	Handler mHandler = new Handler();
	int NUM_VIEWS;
	LinearLayout pagination;
	View[] pagination_dots;
	View[] v;
	int _scrrenWidth;
	int _screenHeight;
	boolean isplay_sound_gameplay;
	ArrayList<Bitmap> screens;
	ArrayList<String> urls_list;
	public int question_count = 0;
	// Room Based Challenge
	public ArrayList<Player_Challenge> game_player;
	Waiting_Timer waiting_Timer;
	public boolean waiting_for_opp = false;
	public String strMsg = "Waiting for Opponent to connect in ";
	GameTimer game_Timer;
	Opponent_Timer Opponent_Timer;
	public ListenerChallenge listen;
	boolean Status_Animation = false;
	public boolean quest_show;
	public boolean options_show;
	public boolean game_over;
	public ArrayList<ChallengeFriendData> friend_data;
	public boolean gamePlay_Start;
	Dialog alertbox_left;
	Dialog alertbox;
	WaitingScreen screen;
	private boolean user_joint;
	int game_id;
	boolean friend;
	LayoutInflater inflate;
	View[] view_rec;
	TextView recom_catname;
	ProgressBar[] progressbars;
	ImageView[] category_icon;
	ImageLoader[] imgloader;
	TextView[] recommended_name;
	boolean Group = false;
	String GroupId = "";
	Runnable runnable;
	boolean winScreen;
	ArrayList<MainCategoryData> data = new ArrayList<MainCategoryData>();
	TextView score2;
	TextView score3;
	TextView score4;
	ProgressBar player_2_progress;
	ProgressBar player_3_progress;
	ProgressBar player_4_progress;

	private void Add_RecommendedCategory(LinearLayout recommended_categories) {
		data = new ArrayList<MainCategoryData>();
		recommended_categories.removeAllViews();
		data = Constants.Recommended_Category;
		view_rec = new View[data.size()];
		category_icon = new ImageView[data.size()];
		recommended_name = new TextView[data.size()];
		progressbars = new ProgressBar[data.size()];
		imgloader = new ImageLoader[data.size()];
		int count = 0;
		// At most five recommended categories are shown, even though the arrays are sized for the
		// whole list.
		if (data.size() < 5) {
			count = data.size();
		} else {
			count = 5;
		}
		// With no recommended categories, the heading is hidden and no rows are added.
		if (count == 0) {
			if (recom_catname != null) {
				recom_catname.setVisibility(View.GONE);
			}
		}
		for (int j = 0; j < count; j++) {
			if (view_rec[j] == null) {
				view_rec[j] = (View) getLayoutInflater().inflate(
						R.layout.recommended_category_container, null);
				recommended_name[j] = (TextView) view_rec[j]
						.findViewById(R.id.recommended_name);
				category_icon[j] = (ImageView) view_rec[j]
						.findViewById(R.id.category_icon);
				imgloader[j] = new ImageLoader(ChallengGamePlayActivity.this);
				progressbars[j] = (ProgressBar) view_rec[j]
						.findViewById(R.id.progressBarToday);
				recommended_name[j].setText(data.get(j).category_name);
				view_rec[j].setId(j);
				imgloader[j].DisplayImage(data.get(j).category_img_url,
						category_icon[j], null, null, 100, 100, null, true);
				progressbars[j].setSecondaryProgress(100);
				progressbars[j].setProgress(data.get(j).played_percentage);
				view_rec[j].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Util.GA_Trackin(ChallengGamePlayActivity.this,
								"KMK: Game Play Page",
								"on Recommended Category button clicked",
								"click");
						// The view id was set to its index j, so pos indexes the data list that
						// was shown.
						int pos = v.getId();
						setTheme(pos);
						leftPlayer();
						mHandler.removeCallbacks(runnable);
						Intent SubCategories = new Intent(
								ChallengGamePlayActivity.this,
								SubCategoriesActivity.class);
						SubCategories.putExtra("categoryname",
								data.get(pos).category_name);
						SubCategories.putExtra("categoryid",
								data.get(pos).category_id);
						startActivity(SubCategories);
						finish();
					}
				});

			}
			recommended_categories.addView(view_rec[j]);
		}

	}

	private void AddPagination() {
		pagination_dots = new View[NUM_VIEWS];
		for (int i = 0; i < NUM_VIEWS; i++) {
			pagination_dots[i] = (View) getLayoutInflater().inflate(
					R.layout.pagination_dots, null);
			pagination.addView(pagination_dots[i]);
			// Dot 0 starts as the active page.
			pagination_dots[0]
					.setBackgroundResource(R.drawable.active_dot);
		}

	}

	private void SetDefalutcolo_pagination() {
		for (int i = 0; i < NUM_VIEWS; i++) {
			pagination_dots[i].setBackgroundResource(R.drawable.default_dot);
		}
	}

	Bitmap ReadImage(String photoPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Each side is halved, so a 1080x1920 file decodes to 540x960, a quarter of the pixels.
		// ALPHA_8 keeps only one byte per pixel.
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
		return bitmap;
	}

	ArrayList<String> GetFileList(String Path) {
		ArrayList<String> myList = new ArrayList<String>();
		String root_sd = Environment.getExternalStorageDirectory().toString();
		File file = new File(root_sd + "/KMK Screenshot/" + Path);
		File list[] = file.listFiles();
		// listFiles gives null when the folder is missing or cannot be read, and then the list
		// comes back empty.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				myList.add(root_sd + "/KMK Screenshot/" + Path + "/"
						+ list[i].getName());

			}
			return myList;
		} else {
			return myList;
		}

	}

	public void Screenshots() {
		File[] data = getFilesDir().listFiles();
		urls_list = new ArrayList<String>();
		for (int i = 0; i < data.length; i++) {
			// This is a substring match on the full path, so game_id 12 also picks up any file
			// whose path contains 120 or 112.
			if (data[i].getAbsolutePath().contains("" + game_id)) {
				urls_list.add(data[i].getAbsolutePath());
			}
		}
		// Sorting trimmed, lower-cased paths keeps screens in the same order as urls_list, so an
		// index refers to the same image in both lists.
		Collections.sort(urls_list, new Comparator<String>() {
			public int compare(String result1, String result2) {
				return result1.trim().toLowerCase().compareTo(result2.trim().toLowerCase());
			}
		});
		screens = new ArrayList<Bitmap>();
		if (urls_list != null) {
			for (int i = 0; i < urls_list.size(); i++) {
				if (urls_list.get(i) != null) {
					// A file that cannot be decoded gives null, which is still added so the two
					// lists keep matching indexes.
					screens.add(ReadImage(urls_list.get(i)));
				}

			}
			return;
		}

	}

	private void Display_Score(int player) {
		// Index 1 maps to score2, 2 to score3 and 3 to score4. Index 0 and any other value change
		// nothing on screen.
		if (player == 1) {
			score2.setText("" + game_player.get(player).score);
			player_2_progress.setProgress(game_player.get(player).time);
		} else if (player == 2) {
			score3.setText("" + game_player.get(player).score);
			player_3_progress.setProgress(game_player.get(player).time);
		} else if (player == 3) {
			score4.setText("" + game_player.get(player).score);
			player_4_progress.setProgress(game_player.get(player).time);

		}
	}

	public void WaitingTime_tick() {

		// Repeat calls do nothing while waiting_Timer is set, so only one waiting timer runs.
		if (waiting_Timer == null) {
			waiting_Timer = new Waiting_Timer(60000, 500);
			waiting_Timer.start();
		}

	}

	/**
	 * startgamestatus is set before anything else. Dialogs are dismissed through runOnUiThread so
	 * this method can be called from a non-UI thread.
	 */
	private void sendStartGameRequest() {
		startgamestatus = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (alertbox_left != null) {
					alertbox_left.dismiss();
					alertbox_left = null;
				}
				if (alertbox != null) {
					alertbox.dismiss();
					alertbox = null;
				}

			}
		});
		// The order is: mark page 3, tell the other players over the listener, close the room on
		// the server, then load questions.
		Constants.g_iPage = 3;

		JSONObject json = new JSONObject();
		try {
			json.put("message", "Start_Game");
			json.put("userID", Util.getUserName(con) + "");
			listen.sendMsg(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Close_Room()
				.execute("https://game.example/webservice/closeRoom.php?");
		FetchingQuestions();

	}

	/**
	 * Resets the game state and the view for a new round.
	 */
	public void Reset_Value() {
		user_joint = false;
		isplay_sound_gameplay = false;
		strMsg = "Waiting for Opponent to connect in ";
		screen.getprofile_forsoundplay = true;
		playsoundwinloss = false;
		play_anim = false;
		winScreen = false;
		screen.complete = false;
		fetchquestion = false;
		// This replaces the whole layout, so view fields from before now point at old views until
		// bindView runs again, as Restart_animation does.
		setContentView(R.layout.gameplay);
		gamePlay_Start = false;
		quest_show = true;
		options_show = false;
		game_over = false;
		startgamestatus = false;
		fetch_question_call = false;
		waiting_for_opp = false;
		winner = false;
		booster_use = false;
		completing_game_points = 0;
		booster_points = 0;
		victory_points = 0;
		question_count = 0;
		Constants.room_id = "";
		RecycleScreenshotImages();
	}

	boolean play_anim = false;
	public boolean fetch_question_call = false;

	Handler StartOpponentTimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			TimerErrorMessage = "Sorry You missed the game";
			// When a message arrives, the opponent wait is restarted with a 60000 ms limit.
			StartOpponentTimer(60000);
		}
	};
	boolean fetchquestion = false;
	boolean winner = false;
	int completing_game_points;
	boolean booster_use;
	int booster_points;
	int victory_points = 0;
	boolean playsoundwinloss = false;

	public void Restart_animation() {
		mMenuDrawer.setTouchMode(0);
		if (Group) {
			strMsg = "Waiting for other players in ";
		} else {
			strMsg = "Waiting for Opponent to connect in ";

		}
		Constants.g_iPage = 2;
		Reset_Value();

		TimerErrorMessage = "Sorry You missed the game";
		// After a rematch reset, players get 30000 ms to join. The StartOpponentTimer handler uses
		// 60000 ms instead.
		StartOpponentTimer(30000);
		Player_RestValues();
		bindView();

	}

	/**
	 * Clears per-round state for every player and keeps identity fields such as id and names.
	 */
	private void Player_RestValues() {

		for (int i = 0; i < game_player.size(); i++) {

			game_player.get(i).Rematch_Accept_Request = true;
			game_player.get(i).answered = 0;
			game_player.get(i).correct = false;
			game_player.get(i).final_score = 0;
			game_player.get(i).left_room = false;
			game_player.get(i).option_selected = 0;
			game_player.get(i).played = false;
			game_player.get(i).question_fetch_done = false;
			game_player.get(i).Rematch_Accept_Request = false;
			game_player.get(i).Rematch_Accept_decline = false;
			game_player.get(i).score = 0;
			game_player.get(i).score_sync = false;
			game_player.get(i).time = 0;
			game_player.get(i).timer_finish = false;
			game_player.set(i, game_player.get(i));
		}
	}

	String TimerErrorMessage = "Sorry You missed the game";

	public void Call_Category_Screen() {
		leftPlayer();
		mHandler.removeCallbacks(runnable);
		Intent intent = new Intent(this, CategoriesActivity.class);
		startActivity(intent);
		finish();
	}

	// Alert_NO Opponent
	public void alert_error_NoOpponent(String title, String msg, Context con) {
		// This local dialog hides the alertbox field, so the field is neither set nor dismissed
		// here.
		final Dialog alertbox = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		// Timers are stopped before the dialog appears so none of them fires while it is open.
		IngameTimerStop();
		if (game_Timer != null) {
			game_Timer.cancel();
			game_Timer = null;
		}
		if (Opponent_Timer != null) {
			Opponent_Timer.cancel();
			Opponent_Timer = null;
		}
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.alert_yesno, null);
		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(msg);
		TextView no = (TextView) v.findViewById(R.id.no);
		no.setVisibility(View.GONE);
		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertbox.dismiss();
			}
		});

		TextView yes = (TextView) v.findViewById(R.id.yes);
		yes.setText("Ok");
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertbox.dismiss();
				leftPlayer();
				mHandler.removeCallbacks(runnable);
				Intent intent = new Intent(ChallengGamePlayActivity.this,
						CategoriesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});
		// Dismissing by any route leaves the room and goes back to categories with the back stack
		// cleared.
		alertbox.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				alertbox.dismiss();
				leftPlayer();
				mHandler.removeCallbacks(runnable);
				Play_SoundSpecific(1);
				Intent intent = new Intent(ChallengGamePlayActivity.this,
						CategoriesActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		alertbox.setContentView(v);

		alertbox.show();
	}

	// alertbox Confirmation

	public void alert_ErrorOppoentConfirmation(String title, String msg,
			Context con, boolean show_btn) {
		try {
			if (alertbox_left != null) {
				if (alertbox_left.isShowing()) {
					alertbox_left.dismiss();

				}

			}
			alertbox = new Dialog(ChallengGamePlayActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_up_waitingscreen);

			alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View v = getLayoutInflater().inflate(
					R.layout.alertoppoenent_confirmation, null);
			TextView text = (TextView) v.findViewById(R.id.textDialog);
			text.setText(getResources().getString(R.string.app_name));
			TextView message = (TextView) v.findViewById(R.id.message);
			message.setText(msg);
			final TextView resend = (TextView) v.findViewById(R.id.resend);
			resend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					resend.setEnabled(false);

					alertbox.dismiss();
					leftPlayer();
					// A friend rematch restarts this screen in a new task with the same game_id.
					// Otherwise GroupId is passed on instead.
					if (friend == true) {
						playSound_onlyonce(R.raw.playnow, false);

						Intent i = new Intent(ChallengGamePlayActivity.this,
								ChallengGamePlayActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						i.putExtra("room_creat", true);
						i.putExtra("friend", true);
						i.putExtra("game_id", game_id);
						i.putExtra("data", new DataWrapper(
								friend_data));
						finish();
						startActivity(i);
					} else {
						playSound_onlyonce(R.raw.playnow, false);

						Intent i = new Intent(ChallengGamePlayActivity.this,
								ChallengGamePlayActivity.class);
						i.putExtra("room_creat", true);
						i.putExtra("friend", false);
						i.putExtra("GroupId", GroupId);
						i.putExtra("data", new DataWrapper(
								friend_data));
						startActivity(i);
						finish();
					}
				}
			});
			final TextView playnow = (TextView) v.findViewById(R.id.playnow);
			// With show_btn false only the message is shown, with no resend or play buttons.
			if (show_btn == false) {
				playnow.setVisibility(View.GONE);
				resend.setVisibility(View.GONE);
			}
			playnow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alertbox.dismiss();
					playnow.setEnabled(false);
					leftPlayer();
					playSound_onlyonce(R.raw.playnow, false);
					Intent i = new Intent(ChallengGamePlayActivity.this,
							GamePlayActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(i);
					finish();

				}
			});
			alertbox.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			alertbox.setContentView(v);
			v.startAnimation(animation);
			// The dialog is only shown while Status_Animation is true. Any exception in building
			// it is ignored and nothing is shown.
			if (alertbox != null) {
				if (Status_Animation == true) {
					alertbox.show();
				}
			}
		} catch (Exception e) {
		}
	}

	public void alertbox_left(String title, String msg, Context con,
			boolean show_btn) {
		try {
			if (alertbox_left != null) {
				if (alertbox_left.isShowing()) {
					alertbox_left.dismiss();

				}

			}

			alertbox_left = new Dialog(
					ChallengGamePlayActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_up_waitingscreen);

			alertbox_left.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View v = getLayoutInflater().inflate(
					R.layout.alertoppoenent_confirmation, null);
			TextView text = (TextView) v.findViewById(R.id.textDialog);
			text.setText(getResources().getString(R.string.app_name));
			TextView message = (TextView) v.findViewById(R.id.message);
			message.setText(msg);
			TextView resend = (TextView) v.findViewById(R.id.resend);
			final TextView playnow = (TextView) v.findViewById(R.id.playnow);
			if (show_btn == false) {
				playnow.setVisibility(View.GONE);
				resend.setVisibility(View.GONE);
			}
			alertbox_left.setContentView(v);
			v.startAnimation(animation);
			// As above, this only shows while Status_Animation is true, and errors are swallowed.
			if (Status_Animation == true) {
				alertbox_left.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds {"Player_Accepted":[{"id":5},{"id":9}]} for two players with ids 5 and 9. An empty
	 * list gives an empty array.
	 */
	private JSONObject CraetPlayerJson(ArrayList<Player_Challenge> game_player) {

		JSONArray array = new JSONArray();
		JSONObject json_Player = new JSONObject();
		for (int i = 0; i < game_player.size(); i++) {
			JSONObject json = new JSONObject();
			try {
				json.put("id", game_player.get(i).id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(json);
		}
		try {
			json_Player.put("Player_Accepted", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json_Player;
	}

	private void GetJson_Playe_Rematch(String PlayerDetails) {
		ArrayList<Player_Challenge> Tempgame_player = new ArrayList<Player_Challenge>();
		try {
			JSONObject object = new JSONObject(PlayerDetails);
			// Player_Accepted is read as a string and parsed again, so it may arrive either as a
			// nested array or as an array encoded in a string. On any JSON error game_player keeps
			// its old list.
			JSONArray array = new JSONArray(object.getString("Player_Accepted"));
			Player_Challenge self_player = new Player_Challenge();
			self_player.user_name = Util.getUserName(con);
			self_player.id = Util.getUserID(con);
			self_player.ProfilePicUrl = Util.getSelfProfile(con);
			self_player.FirstName = Util.getSelfName(con);

			self_player.Rematch_Accept_Request = true;
			self_player.question_fetch_done = false;
			// The self player is always at index 0, so Display_Score uses indexes 1 to 3 for the
			// other players.
			Tempgame_player.add(self_player);

			for (int i = 0; i < array.length(); i++) {
				JSONObject json_obj = array.getJSONObject(i);
				// The own id is skipped here because the self player was already added first. An
				// accepted id only counts if it matches a player already in game_player; unknown
				// ids are dropped.
				if (Util.getUserID(con) != json_obj.getInt("id")) {
					for (int j = 0; j < game_player.size(); j++) {
						if (json_obj.getInt("id") == game_player.get(j).id) {
							game_player.get(j).Rematch_Accept_Request = true;
							Tempgame_player.add(game_player.get(j));
						}
					}
				}
			}
			boolean Receiver_request = false;
			game_player = new ArrayList<Player_Challenge>();
			for (int i = 0; i < Tempgame_player.size(); i++) {
				if (Tempgame_player.get(i).id == Util.getUserID(this)) {
					Receiver_request = Tempgame_player.get(0).Rematch_Accept_Request;
				}
			}
			game_player = Tempgame_player;

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	ChallengGamePlayActivity con;

	public Bitmap getBitmap(String url) {
		Bitmap b = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 0 is treated as 1, so the image decodes at full size before
			// scaling.
			options.inSampleSize = 0;
			b = BitmapFactory.decodeStream((InputStream) new URL(url)
					.getContent(), null, options);
			// Scales to fixed fractions of the screen, 61.67% wide and 26.75% high; on a 1080x1920
			// screen that is 666x513. Catching Throwable also turns an out-of-memory error into a
			// null return.
			b = Bitmap.createScaledBitmap(b, (int) (_scrrenWidth * .6167),
					(int) (_screenHeight * .2675), true);
		} catch (Throwable ex) {
			ex.printStackTrace();
			b = null;
		}
		return b;
	}

	public void saveImage(Context context, Bitmap b, String name) {
		try {
			FileOutputStream out = context.openFileOutput(name,
					Context.MODE_WORLD_READABLE);
			// PNG is lossless, so the quality value 50 has no effect on the output.
			b.compress(Bitmap.CompressFormat.PNG, 50, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean startgamestatus = false;

}
