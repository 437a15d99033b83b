package com.Welveno.game.KMK;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.MainCategoryData;
import com.Welveno.game.KMK.Data.QuestionsData;
import com.Welveno.game.KMK.Data.Sponsor_Data;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Listeners.ListenerGamePlay;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;
import com.Welveno.game.KMK.Views.Show_RoundGamplay_Animation;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePlayActivity extends MenuDrawerActivity {
	Handler mHandler = new Handler();
	LinearLayout pagination;
	View view_rec[];
	View pagination_dots[];
	TextView recommended_name[];
	ImageLoader imgloader[];
	ImageView category_icon[];
	ProgressBar progressbars[];
	int NUM_VIEWS;
	public OpponentWaitingTimer OpponentWaitingTimer;
	public BotTimer BotTimer1;
	public boolean gamePlay_Start;
	ArrayList<Bitmap> screens;
	ArrayList<String> urls_list;
	int game_time;
	int booster_points;
	int booster_points_bot;
	int completing_game_points;
	int completing_game_points_bot;
	public int question_count = 0;
	boolean booster_use;
	RelativeLayout question_scrollview;
	public boolean opponent_played;
	public boolean player_played;
	public int player_score = 0;
	public int opponent_score = 0;
	int _screenHeight;
	int _scrrenWidth;
	LinearLayout ads;
	ImageView boosters;
	ImageView buy_ticket;
	GamePlayActivity con;
	ArrayList<Finale_Registration_Data> data_finale;
	FetchingQuestionsAsyncTask fetchingQuestionsAsyncTask;
	RelativeLayout finale_con;
	LinearLayout finale_count;
	int game_id;
	Button grid_options_1;
	Button grid_options_2;
	Button grid_options_3;
	Button grid_options_4;
	LayoutInflater inflate;
	TextView lefttime;
	LinearLayout list_option;
	int next_quest_counter;
	public boolean opp_quest_done;
	RelativeLayout option_container;
	Button options_1;
	Button options_2;
	Button options_3;
	Button options_4;
	public boolean options_show;
	TextView player1_answer;
	TextView player2_answer;
	ProgressBar player_1_progress;
	ProgressBar player_2_progress;
	public boolean quest_show;
	TextView question_count_txt;
	ProgressBar question_progressbar;
	public QuestionsData[] questions_data;
	TextView recom_catname;
	ImageView right_wrong_1;
	ImageView right_wrong_2;
	WaitingScreen screen;
	public boolean self_quest_done;
	FrameLayout show_round_view;
	String time;
	TextView time_txt;
	View[] v;
	int victory_points;
	public boolean opp_timer_finish = false;
	public boolean player_timer_finish = false;
	public boolean waiting_for_opp = false;
	String strMsg = "Waiting for Opponent to connect in ";
	int i = 0;
	public boolean exception = false;
	public boolean opponent_correct = false;
	public boolean player_correct = false;
	boolean winner = false;
	public boolean winScreen = false;
	boolean playsoundwinloss = false;
	boolean Status_Animation = false;
	// Choose Catagory(UI)
	ArrayList<MainCategoryData> data = new ArrayList<MainCategoryData>();

	private void Add_RecommendedCategory(LinearLayout recommended_categories) {
		data = new ArrayList<MainCategoryData>();
		recommended_categories.removeAllViews();

		data = Constants.Recommended_Category;

		int count1;
		view_rec = new View[data.size()];
		category_icon = new ImageView[data.size()];
		recommended_name = new TextView[data.size()];
		progressbars = new ProgressBar[data.size()];
		imgloader = new ImageLoader[data.size()];
		// At most five recommended categories are shown, although the arrays are sized for the
		// full list.
		if (data.size() < 5) {
			count1 = data.size();
		} else {
			count1 = 5;
		}
		if (count1 == 0) {
			if (recom_catname != null) {
				recom_catname.setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < count1; i++) {
			if (view_rec[i] == null) {
				view_rec[i] = getLayoutInflater().inflate(
						R.layout.recommended_category_container, null);
				recommended_name[i] = (TextView) view_rec[i]
						.findViewById(R.id.recommended_name);
				category_icon[i] = (ImageView) view_rec[i]
						.findViewById(R.id.category_icon);
				imgloader[i] = new ImageLoader(this);
				progressbars[i] = (ProgressBar) view_rec[i]
						.findViewById(R.id.progressBarToday);

				recommended_name[i].setText(data.get(i).category_name);
				// The view id is the list index, which the click handler uses to look up the
				// category again.
				view_rec[i].setId(i);

				imgloader[i].DisplayImage(data.get(i).category_img_url,
						category_icon[i], null, null, 100, 100, null, true);

				progressbars[i].setSecondaryProgress(100);
				progressbars[i].setProgress(data.get(i).played_percentage);

				// Opening a sub-category leaves the multiplayer room and removes runnable before
				// this activity finishes.
				view_rec[i].setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Util.GA_Trackin(GamePlayActivity.this,
								"KMK: Game Play Page",
								"on Recommended Category button clicked",
								"click");

						int arg2 = v.getId();
						setTheme(arg2);

						leftPlayer();
						mHandler.removeCallbacks(runnable);
						Intent SubCategories = new Intent(
								GamePlayActivity.this,
								SubCategoriesActivity.class);
						SubCategories.putExtra("categoryname",
								data.get(arg2).category_name);
						SubCategories.putExtra("categoryid",
								data.get(arg2).category_id);

						startActivity(SubCategories);
						finish();
					}
				});

			}
			recommended_categories.addView(view_rec[i]);
		}
	}

	boolean rematch_boolean = false;
	boolean isplay_sound_gameplay;
	public boolean game_over;

	public void Reset_Value() {

		rematch_boolean = false;
		isplay_sound_gameplay = false;
		strMsg = "Waiting for Opponent to connect in ";
		fetchingQuestionsAsyncTask = null;
		playsoundwinloss = false;
		winScreen = false;
		play_anim = false;
		if (screen != null) {
			screen = null;
		}
		// Replacing the content view discards every bound view, so callers must rebind afterwards,
		// as Restart_animation does with bindView.
		setContentView(R.layout.gameplay);
		gamePlay_Start = false;
		quest_show = true;
		options_show = false;
		game_over = false;
		player_played = false;
		opponent_played = false;
		self_quest_done = false;
		opp_quest_done = false;
		waiting_for_opp = false;
		opp_timer_finish = false;
		player_timer_finish = false;
		winner = false;
		booster_use = false;
		player_score = 0;
		completing_game_points = 0;
		booster_points = 0;
		victory_points = 0;
		question_count = 0;
		Constants.room_id = "";
		game_id = 0;
		opponent_score = 0;
		completing_game_points_bot = 0;
		booster_points_bot = 0;
		// Resets the opponent entry only when exactly two users are held; any exception here is
		// ignored.
		try {
			if (Constants.users != null) {
				if (Constants.users.length == 2) {
					if (Constants.users[1] != null) {
						Constants.users[1].final_score = 0;
					}
					Constants.users[1].score1 = 0;
					Constants.users[1].score_sync = false;
				}
			}
		} catch (Exception e) {

		}
		questions_data = null;
		RecycleScreenshotImages();
	}

	public void Restart_animation() {
		rematch_boolean = true;
		Constants.g_iPage = 2;
		strMsg = "Waiting for Opponent to connect in ";
		// Sixty-second opponent wait that ticks once per second; it is started before Reset_Value,
		// which does not touch this timer.
		OpponentWaitingTimer = new OpponentWaitingTimer(60 * 1000L, 1 * 1000L);
		OpponentWaitingTimer.start();
		Reset_Value();
		bindView();
	}

	private void AddPagination() {
		pagination_dots = new View[NUM_VIEWS];
		for (int i = 0; i < NUM_VIEWS; i++) {
			pagination_dots[i] = getLayoutInflater().inflate(
					R.layout.pagination_dots, null);

			pagination.addView(pagination_dots[i]);
			// The first dot always starts active.
			pagination_dots[0]
					.setBackgroundResource(R.drawable.active_dot);

		}
	}

	/**
	 * Puts every dot back to the default look.
	 */
	private void SetDefalutcolo_pagination() {
		for (int i = 0; i < NUM_VIEWS; i++) {
			pagination_dots[i]
					.setBackgroundResource(R.drawable.default_dot);
		}

	}

	Bitmap ReadImage(String photoPath) {
		Bitmap myBitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 halves width and height, so a 1000x800 file decodes to 500x400, a
		// quarter of the pixels.
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.ALPHA_8;
		// decodeFile returns null for a file it cannot decode, and Screenshots adds that null to
		// the list as it is.
		myBitmap = BitmapFactory.decodeFile(photoPath, options);

		return myBitmap;
	}

	ArrayList<String> GetFileList(String Path) {
		String root_sd = Environment.getExternalStorageDirectory().toString();
		ArrayList<String> myList = new ArrayList<String>();
		File f = new File(root_sd + "/KMK Screenshot/" + Path);
		File[] list = f.listFiles();

		// A missing or unlistable folder yields an empty list.
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				myList.add(root_sd + "/KMK Screenshot/" + Path + "/"
						+ list[i].getName());

			}
			return myList;
		}
		return myList;

	}

	public void Screenshots() {

		// Only files in the app's private files directory whose path contains the current game id
		// are picked up.
		final File[] list = this.getFilesDir().listFiles();
		urls_list = new ArrayList<String>();
		for (int i = 0; i < list.length; i++) {
			if (list[i].getAbsolutePath().contains("" + game_id)) {

				urls_list.add(list[i].getAbsolutePath());
			}
		}
		// Case-insensitive name order sets the order of the screenshot bitmaps.
		Collections.sort(urls_list, new Comparator<String>() {

			@Override
			public int compare(String result1, String result2) {
				return result1.trim().toLowerCase()
						.compareTo(result2.trim().toLowerCase());
			}
		});

		screens = new ArrayList<Bitmap>();
		if (urls_list != null) {
			for (int i = 0; i < urls_list.size(); i++) {
				if (urls_list.get(i) != null) {
					screens.add(ReadImage(urls_list.get(i)));

				}
			}
		}
	}

	public void sendGameID() {
		JSONObject json1 = new JSONObject();
		try {
			json1.put("message", "rematchGameID");
			json1.put("userID", Util.getUserName(con));
			json1.put("KMKUserId", Util.getUserID(con));
			json1.put("userName", Util.getSelfName(con));
			json1.put("userProfilePic", Util.getSelfProfile(con));
			json1.put("GameID", game_id);
			listen.sendMsg(json1.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Message error_msg1 = Message.obtain();
		// Posted with a 1 ms delay so the waiting handler runs on its looper after the rematch
		// message has been sent.
		waiting_handler.sendMessageDelayed(error_msg1, 1);
	}

	Runnable runnable;
	public ListenerGamePlay listen;
	public WarpClient client;

	public void leftPlayer() {

		// After teardown the client is nulled, so later calls do nothing.
		if (client != null) {
			client.leaveRoom(Util.getRoomId(con));

			client.unsubscribeRoom(Util.getRoomId(con));
			client.disconnect();

			// Listeners are removed so no further callbacks reach this activity after it leaves
			// the room.
			client.removeChatRequestListener(listen);
			client.removeConnectionRequestListener(listen);
			client.removeChatRequestListener(listen);
			client.removeLobbyRequestListener(listen);
			client.removeNotificationListener(listen);
			client.removeRoomRequestListener(listen);
			client.removeUpdateRequestListener(listen);
			client.removeZoneRequestListener(listen);
			client.disconnect();
			client = null;
		}

	}

	@Override
	public void onLowMemory() {
		// Requests a collection before passing the low-memory callback on.
		Runtime.getRuntime().gc();
		super.onLowMemory();

	}

	public void alert_error_NoOpponent(String title, String msg, final Context con) {
		final Dialog alertbox = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View v = getLayoutInflater().inflate(R.layout.alert_yesno, null);
		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(msg);

		TextView no = (TextView) v.findViewById(R.id.no);
		no.setVisibility(View.GONE);

		TextView yes = (TextView) v.findViewById(R.id.yes);
		yes.setText("Ok");
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing also fires the dismiss listener set below.
				alertbox.dismiss();

				leftPlayer();

				mHandler.removeCallbacks(runnable);
				if (screen.timer != null) {
					screen.timer.cancel();
				}
				// Errors from stopping the waiting sound are ignored.
				try {
					Util.mpwaiting.stop();

				} catch (Exception e) {

				}
				if (BotTimer1 != null) {
					BotTimer1.cancel();
				}

				Intent intent = new Intent(con, CategoriesActivity.class);
				((Activity) con).finish();
				con.startActivity(intent);

			}
		});
		alertbox.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				alertbox.dismiss();

				leftPlayer();
				mHandler.removeCallbacks(runnable);
				if (screen.timer != null) {
					screen.timer.cancel();
				}
				try {
					Util.mpwaiting.stop();

				} catch (Exception e) {

				}
				if (BotTimer1 != null) {
					BotTimer1.cancel();
				}

				Intent intent = new Intent(GamePlayActivity.this,
						CategoriesActivity.class);
				startActivity(intent);
				finish();

			}
		});

		alertbox.setContentView(v);
		alertbox.show();
	}

	Handler animationpause_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			UpdateGame();
		}
	};

	private void Show_Round_Animation() {
		Pause_OnceSound();
		question_scrollview.setVisibility(View.GONE);
		setClickable(false);
		show_round_view.setVisibility(View.VISIBLE);
		// The round timer display starts at 12 seconds, matching the game_time set in
		// SetNextQuetion.
		time_txt.setText(12 + "");
		question_progressbar.setProgress(0);
		option_container.setVisibility(View.GONE);
		list_option.setVisibility(View.GONE);
		time_txt.setText(12 + "");
		player_1_progress.setProgress(0);
		player_2_progress.setProgress(0);

		show_round_view.removeAllViews();
		// The round number shown is one-based, hence question_count + 1.
		show_round_view.addView(new Show_RoundGamplay_Animation(
				getApplicationContext(), GamePlayActivity.this,
				question_count + 1, getLayoutInflater()).BindView());

	}

	public void SetNextQuetion() {
		IngameTimerStart();
		next_quest_counter = 0;
		opponent_played = false;
		player_played = false;
		opp_timer_finish = false;
		player_timer_finish = false;

		player_correct = false;
		opponent_correct = false;
		question_count++;
		// question_count is a zero-based index into questions_data; once it passes the last index
		// the game ends instead of showing another round.
		if (question_count < questions_data.length) {
			right_wrong_1.setVisibility(View.INVISIBLE);
			right_wrong_2.setVisibility(View.INVISIBLE);

			player1_answer.setText("");
			player2_answer.setText("");
			options_1
					.setBackgroundResource(R.drawable.ans_list);
			options_2
					.setBackgroundResource(R.drawable.ans_list);
			options_3
					.setBackgroundResource(R.drawable.ans_list);
			options_4
					.setBackgroundResource(R.drawable.ans_list);
			grid_options_1
					.setBackgroundResource(R.drawable.b);
			grid_options_2
					.setBackgroundResource(R.drawable.b);
			grid_options_3
					.setBackgroundResource(R.drawable.b);
			grid_options_4
					.setBackgroundResource(R.drawable.b);

			game_time = 12;
			boosters.setVisibility(View.VISIBLE);
			// With 5 questions, index 4 shows "LAST ROUND" and index 3 shows "4 out of 5".
			if (question_count == questions_data.length - 1) {
				question_count_txt.setText("LAST ROUND");
			} else {
				question_count_txt.setText((question_count + 1) + " out of "
						+ questions_data.length);
			}

			// Without the round animation, a message delayed by 1000 ms drives UpdateGame instead.
			if (Status_Animation) {
				Show_Round_Animation();
			} else {
				Message error_msg = Message.obtain();
				animationpause_handler.sendMessageDelayed(error_msg, 1000);
			}

			quest_show = true;
		} else {
			// Clamped back to the last valid index, so reads of questions_data[question_count]
			// after the game ends stay in range.
			question_count = questions_data.length - 1;
			game_over = true;
			player_played = false;
			opponent_played = false;
			Message error_msg = Message.obtain();
			win_handler.sendMessageDelayed(error_msg, 1);

		}
	}

	public Bitmap getBitmap(String url) {
		try {
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			// BitmapFactory treats a sample size below 1 as 1, so the image is decoded at full
			// size before scaling.
			o2.inSampleSize = 0;
			Bitmap bitmap = BitmapFactory.decodeStream(
					(InputStream) new URL(url).getContent(), null, o2);
			// Scaled to 61.67% of the screen width and 26.75% of the height; on a 1080x1920 screen
			// that is 666x513.
			bitmap = Bitmap.createScaledBitmap(bitmap,
					(int) (_scrrenWidth * 0.6167),
					(int) (_screenHeight * 0.2675), true);

			return bitmap;
		} catch (Throwable ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public void saveImage(Context context, Bitmap b, String imageName) {
		FileOutputStream foStream;
		try {
			foStream = context.openFileOutput(imageName, Context.MODE_WORLD_READABLE);
			// PNG is lossless, so the quality value 50 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 50, foStream);
			foStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onClickBuyCoin(View view) {
		Util.GA_Trackin(this, "KMK: Game Play Page",
				"on Buy Coins button clicked",
				"click");
		// The room is left before opening the store, since this activity finishes.
		leftPlayer();
		Intent intent = new Intent(this, StoreActivity.class);
		startActivity(intent);
		finish();

	}

	public void onClickBuyTicket(View view) {
		Util.GA_Trackin(this, "KMK: Game Play Page",
				"on Buy Ticket button clicked",
				"click");
		// The room is left before opening the store, since this activity finishes.
		leftPlayer();
		Intent intent = new Intent(this, StoreActivity.class);
		startActivity(intent);
		finish();
	}

	private void JsonParse(JSONArray JsonArray1) {
		try {

			data_finale = new ArrayList<Finale_Registration_Data>();

			// getInt and getString throw on a missing key, which stops the whole loop; entries
			// already added stay in data_finale.
			for (int i = 0; i < JsonArray1.length(); i++) {

				JSONObject jsonObject = JsonArray1.getJSONObject(i);

				Finale_Registration_Data classobj = new Finale_Registration_Data();

				classobj.finale_id = jsonObject.getInt("finale_id");
				classobj.finale_date = jsonObject.getString("finale_date");
				classobj.celebrity_name = jsonObject
						.getString("celebrity_name");
				classobj.celebrity_photo = jsonObject
						.getString("celebrity_photo");
				classobj.youtube_link_for_waiting = jsonObject
						.getString("youtube_link");
				classobj.celebrity_video_link = jsonObject
						.getString("celebrity_video_link");
				// sponsor_details arrives as a JSON string and is parsed again into an array.
				String sponsor_data = jsonObject.getString("sponsor_details");

				JSONArray sponsor_array = new JSONArray(sponsor_data);
				if (sponsor_array != null) {
					for (int j = 0; j < sponsor_array.length(); j++) {

						Sponsor_Data data = new Sponsor_Data();
						JSONObject jObject = sponsor_array.getJSONObject(j);

						data.sponsor_banner = jObject
								.getString("sponsor_image");
						data.id = jObject.getString("id");
						data.sponsor_name = jObject.getString("sponsor_name");
						data.big_banner = jObject
								.getString("large_sponsor_image");

						classobj.sponsor_details.add(data);
					}

				}
				// registered is optional; without it, active keeps its default.
				if (jsonObject.has("registered")) {

					JSONObject highscoreObj = jsonObject
							.getJSONObject("registered");
					classobj.active = highscoreObj.getInt("active");
				}

				data_finale.add(classobj);
			}
			try {
				// Only the first finale drives the sponsor banner and the countdown.
				if (data_finale.size() != 0
						&& data_finale.get(0).sponsor_details.size() != 0) {
					AddMySponcer(ads);
				}

				if (data_finale != null && data_finale.size() > 0) {
					// Server time and finale date must both follow this pattern; a parse failure
					// sets exception but the finale container is still shown.
					SimpleDateFormat zDateFormatL = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date current;
					Date finale_date;
					try {
						current = zDateFormatL.parse(Util
								.getServerTime(GamePlayActivity.this));
						finale_date = zDateFormatL
								.parse(data_finale.get(0).finale_date);

						long time = getDifference(current, finale_date);
						// The countdown starts only while the finale is still ahead.
						if (time > 0) {
							StartTimer(time);

						}
					} catch (Exception e) {
						exception = true;
						e.printStackTrace();
					}
					finale_con.setVisibility(View.VISIBLE);
					// The ticket button is hidden when the user is registered for the first finale
					// or when cursor holds any rows.
					if (data_finale.get(0).active == 1
							|| cursor.getCount() != 0) {
						finale_count.setVisibility(View.VISIBLE);
						buy_ticket.setVisibility(View.GONE);
					}
				} else {
					finale_con.setVisibility(View.GONE);
					lefttime.setText("");
				}

			} catch (Exception e) {
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	boolean play_anim;
}
