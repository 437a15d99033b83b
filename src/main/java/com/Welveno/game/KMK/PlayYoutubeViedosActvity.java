/*
 * Plays the finale's celebrity video in an embedded YouTube player and lets the user go on to
 * Finale_Winner_Screen. onCreate reads the cached finale JSON into a Finale_Registration_Data,
 * takes the video id out of its YouTube link and starts the player. With no usable id it jumps
 * straight to the winner screen. Once the player is ready, onInitializationSuccess registers this
 * activity for fullscreen and state callbacks and cues the video. doLayout resizes the player and
 * hides the other content on each fullscreen or configuration change, and stops the shared
 * background music.
 */
package com.Welveno.game.KMK;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Fiale_Details_Data;
import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.Sponsor_Data;
import com.Welveno.game.KMK.Util.Util;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayYoutubeViedosActvity extends YouTubeFailureRecoveryActivity
		implements View.OnClickListener, YouTubePlayer.OnFullscreenListener,
		YouTubePlayer.PlayerStateChangeListener {

	Finale_Registration_Data finale_Registration_Data;
	/**
	 * API levels below 9 lack the sensor-based orientations, so the fixed portrait and landscape
	 * values are used there.
	 */
	private static final int PORTRAIT_ORIENTATION = Build.VERSION.SDK_INT < 9 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
	private static final int LANDSCAPE_ORIENTATION = Build.VERSION.SDK_INT < 9 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
			: ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

	private boolean fullscreen;
	private YouTubePlayerView playerView;
	private boolean wasRestored;

	LinearLayout mainlayout, nextpage;
	TextView greetingtext;
	String videoID;

	/**
	 * Empty so Back does nothing; the menu view is the way onward.
	 */
	@Override
	public void onBackPressed() {

	}

	public static String extractYTId(String ytUrl) {
		String vId = null;
		Pattern pattern = Pattern
				.compile(".*(?:youtu.be\\/|v\\/|u\\/\\w\\/|embed\\/|watch\\?v=)([^#\\&\\?]*).*");
		Matcher matcher = pattern.matcher(ytUrl);
		if (matcher.matches()) {
			vId = matcher.group(1);
		}
		return vId;
	}

	private YouTubePlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.playlist);

		nextpage = (LinearLayout) findViewById(R.id.lymenu);
		mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
		greetingtext = (TextView) findViewById(R.id.greetingtext);

		// Tapping the menu leaves the video for the winner screen and finishes this activity.
		nextpage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(PlayYoutubeViedosActvity.this,
						Finale_Winner_Screen.class);
				startActivity(i);
				finish();

			}
		});

		String json_data = Util.getFinaleData(this);
		String json_sponsor_details;
		String Object;

		// Any parse failure is swallowed, leaving finale_Registration_Data null or partly filled.
		try {
			JSONObject object = new JSONObject(json_data);
			if (object != null) {
				finale_Registration_Data = new Finale_Registration_Data();
				finale_Registration_Data.celebrity_name = object
						.getString("celebrity_name");
				greetingtext.setText("Special Thanks From \n"
						+ finale_Registration_Data.celebrity_name);
				finale_Registration_Data.type = object.getString("type");
				finale_Registration_Data.celebrity_photo = object
						.getString("celebrity_photo");

				// details and sponsor_details hold JSON arrays as strings, so each is parsed again
				// before its loop appends one entry per element with add.
				Object = object.getString("details");

				JSONArray detaisarr = new JSONArray(Object);
				if (detaisarr != null) {

					for (int j = 0; j < detaisarr.length(); j++) {
						Fiale_Details_Data data = new Fiale_Details_Data();
						JSONObject object1 = detaisarr.getJSONObject(j);
						data.title = object1.getString("title");
						data.details = object1.getString("details");
						finale_Registration_Data.Fiale_Details_Data.add(data);
					}
				}

				finale_Registration_Data.finale_date = object
						.getString("finale_date");
				finale_Registration_Data.finale_id = object.getInt("finale_id");

				json_sponsor_details = object.getString("sponsor_details");
				JSONArray array = new JSONArray(json_sponsor_details);
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						Sponsor_Data data = new Sponsor_Data();
						JSONObject object2 = array.getJSONObject(i);
						data.sponsor_banner = object2
								.getString("sponsor_image");
						data.sponsor_name = object2.getString("sponsor_name");
						data.big_banner = object2
								.getString("large_sponsor_image");
						finale_Registration_Data.sponsor_details.add(data);
					}
				}

				// Both links are read from the same youtube_link key.
				finale_Registration_Data.youtube_link_for_waiting = object
						.getString("youtube_link");

				finale_Registration_Data.celebrity_video_link = object
						.getString("youtube_link");

			}

		} catch (Exception e) {
		}

		if (finale_Registration_Data != null
				&& finale_Registration_Data.celebrity_video_link != null)
			videoID = extractYTId(finale_Registration_Data.celebrity_video_link);

		// initialize reports back through onInitializationSuccess, which cues videoID; a missing
		// or empty id skips playback and goes to the winner screen.
		if (videoID != null && videoID.length() > 0) {
			playerView = (YouTubePlayerView) findViewById(R.id.player);
			playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
			doLayout();
		} else {
			Intent i = new Intent(PlayYoutubeViedosActvity.this,
					Finale_Winner_Screen.class);
			startActivity(i);
			finish();
		}

		// Runs on both branches, so the shared background music is stopped even when this screen
		// is skipped.
		try {
			if (Util.mpbackground != null) {
				Util.mpbackground.stop();
				Util.mpbackground = null;
			}

		} catch (Exception e) {
		}
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer player, boolean wasRestored) {
		this.player = player;
		this.player.setPlayerStateChangeListener(this);
		this.wasRestored = wasRestored;
		// The custom-layout flag leaves resizing to the app, which onFullscreen does through
		// doLayout. The orientation flag, added to the current flags, lets fullscreen switch the
		// screen to landscape.
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
		player.setOnFullscreenListener(this);
		setRequestedOrientation(PORTRAIT_ORIENTATION);

		int controlFlags = player.getFullscreenControlFlags();
		controlFlags |= YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION;
		player.setFullscreenControlFlags(controlFlags);

		// A restored player keeps its own video and position, so the video is cued (loaded without
		// auto-play) only on a fresh start.
		if (!wasRestored) {
			player.cueVideo(videoID);

		}

	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return playerView;
	}

	@Override
	public void onClick(View v) {

	}

	private void doLayout() {

		try {
			// Also stops the background music here, because doLayout runs again on every
			// fullscreen and configuration change.
			if (Util.mpbackground != null && Util.mpbackground.isPlaying()) {
				Util.mpbackground.pause();
				Util.mpbackground.stop();
				Util.mpbackground = null;
			}
		} catch (Exception e) {
		}

		LinearLayout.LayoutParams playerParams = (LinearLayout.LayoutParams) playerView
				.getLayoutParams();

		// Fullscreen hides mainlayout and lets the player fill the screen. Otherwise mainlayout is
		// shown and the player keeps full height, takes its content width and is centred.
		if (fullscreen) {
			mainlayout.setVisibility(View.GONE);

			playerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
			playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		} else {
			mainlayout.setVisibility(View.VISIBLE);
			playerParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			playerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			playerParams.gravity = Gravity.CENTER;

		}

	}

	@Override
	public void onFullscreen(boolean isFullscreen) {
		fullscreen = isFullscreen;
		doLayout();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the fullscreen or normal layout after a configuration change.
		doLayout();
	}

	@Override
	public void onAdStarted() {

	}

	@Override
	public void onError(YouTubePlayer.ErrorReason reason) {

		if (reason == YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION) {

		}

	}

	@Override
	public void onLoaded(String videoId) {

	}

	@Override
	public void onLoading() {

	}

	@Override
	public void onVideoEnded() {
	}

	@Override
	public void onVideoStarted() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wasRestored = true;
	}
}
