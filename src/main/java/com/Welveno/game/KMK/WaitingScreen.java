/*
 * Runs the animated waiting screen for either a challenge game or a regular game, whichever
 * activity the constructor receives. getView inflates the layout, binds the views, shows the local
 * player's picture and starts a 500 ms timer. Each tick of that timer highlights six circles in
 * turn and swaps shuffled placeholder pictures. GetPlay stops that loop, loads opponent pictures
 * and chains a zoom and a move-to-centre animation that ends in a Circle_Fill_View sized by player
 * count. MovePlayerAnimation then slides two, three or four player panels into place, and the
 * public complete flag is set when the final slides end or when Util.getAppON returns 0.
 */
package com.Welveno.game.KMK;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Util.Circle_Fill_View;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;
import java.util.Collections;

public class WaitingScreen {
	// Profile profile_pic for waiting Animation
	public ImageView self_profile, left_profile_pic, left_profile_pic1, left_profile_pic_back,left_profile_pic1_back;
	public ImageView top_opponent_profile_pic,top_opponent_profile_pic_back,
			right_profile_pic_1, right_profile_pic, right_profile_pic_back,right_profile_pic_1_back;
	public ImageView bottom_profile_pic, bottom_profile_pic_back,
			palyer_profile_pic1, palyer_profile_pic2, palyer_profile_pic3,
			palyer_profile_pic4;
	public TextView palyer_1_name, palyer_2_name, palyer_3_name, palyer_4_name;

	// Diffrent layout for hadling animation
	RelativeLayout ly_1, ly_2, ly_3, ly_4, ly_5, ly_circle_top;

	/**
	 * When the move-to-centre animation ends, ly_center_big_circle is hidden and
	 * ly_center_big_fill_circle is shown, and the fill circle then receives a Circle_Fill_View.
	 */
	RelativeLayout ly_center_big_fill_circle, ly_center_big_circle;

	/**
	 * All three are loaded in getView; GetPlay attaches the listener to Zoomin that starts the
	 * chain ending in the fill circle.
	 */
	Animation Zoomin, Move_Left, Move_Right;

	/**
	 * One loader per player slot. Player 1's loader shows the local profile picture; loaders 2 to
	 * 4 show opponents' pictures from game_player or Constants.users.
	 */
	public ImageLoader player_1_pic_loader, player_2_pic_loader,
			player_3_pic_loader, player_4_pic_loader;

	// animation for loading
	TranslateAnimation anim;
	/**
	 * Player panels arranged by MovePlayerAnimation; getView makes all four invisible, so none
	 * shows until the player count is known.
	 */
	LinearLayout ly_player1, ly_player2, ly_player3, ly_player4;

	// Array for array of profile for game play
	int[] defaults = { R.drawable.pic1, R.drawable.pic2, R.drawable.pic3,
			R.drawable.pic4, R.drawable.pic5, R.drawable.pic6, R.drawable.pic7,
			R.drawable.pic8, R.drawable.pic9, R.drawable.pic10,
			R.drawable.pic11, R.drawable.pic12 };

	int count_ = 0;
	/**
	 * Number of players, taken from the player list when the move-to-centre animation starts. It
	 * stays 1 until then and decides both the size given to Circle_Fill_View and how many names
	 * outToLeftAnimation fills in.
	 */
	int player_size = 1;

	/**
	 * Looked up lazily by settextValue and cleared by getView, so each new inflation gets its own
	 * status view.
	 */
	TextView status;
	/**
	 * Position in the 11-step highlight cycle run by CounterClass, with values 0 to 10; -1 means
	 * no tick has run yet.
	 */
	int count = -1;
	/**
	 * Set by GetPlay; the next timer tick then cancels the timer and hides the surrounding circles
	 * instead of shuffling.
	 */
	boolean flag_visibility = false;
	/**
	 * Reset in getView. Set true when the final slide animations end, or when Util.getAppON
	 * returns 0 at the checks in GetPlay, its animation listeners and outToLeftAnimation.
	 */
	public boolean complete = false;
	/**
	 * Holds indices 0 to 11 into defaults and is shuffled on every tick; SetDefaltImages reads
	 * only its first six positions.
	 */
	ArrayList<Integer> DefaltImages = new ArrayList<Integer>();
	Context con;
	LayoutInflater inflater;
	/**
	 * Created and started in getView. It is stopped either on the first tick after GetPlay or when
	 * outToLeftAnimation builds its animation, which also sets it to null.
	 */
	CounterClass timer;
	View view;
	/**
	 * Only one of this and game_play_act is assigned, depending on the constructor used; every
	 * branch below tests the challenge activity first.
	 */
	ChallengGamePlayActivity challengGamePlayActivity;
	boolean getprofile_forsoundplay;
	GamePlayActivity game_play_act;

	/**
	 * Sets up for a challenge game: one image loader per player slot, the waiting sound started
	 * through the activity, and the activity's winScreen cleared.
	 */
	public WaitingScreen(Context con, LayoutInflater inflater,
			ChallengGamePlayActivity cgp) {
		this.con = con;
		this.inflater = inflater;
		challengGamePlayActivity = cgp;

		player_1_pic_loader = new ImageLoader(con);
		player_2_pic_loader = new ImageLoader(con);
		player_3_pic_loader = new ImageLoader(con);
		player_4_pic_loader = new ImageLoader(con);
		cgp.playSound_onlyonce(R.raw.waitingscreen, true);

		cgp.Play_SoundSpecific(1);

		cgp.winScreen = false;
	}

	/**
	 * Same setup for a regular game, except winScreen is cleared before the sound calls. Player
	 * data later comes from Constants.users instead of game_player.
	 */
	public WaitingScreen(Context con, LayoutInflater inflater,
			GamePlayActivity gmplyact) {
		this.con = con;
		this.inflater = inflater;
		game_play_act = gmplyact;

		player_1_pic_loader = new ImageLoader(con);
		player_2_pic_loader = new ImageLoader(con);
		player_3_pic_loader = new ImageLoader(con);
		player_4_pic_loader = new ImageLoader(con);

		gmplyact.winScreen = false;

		gmplyact.playSound_onlyonce(R.raw.waitingscreen, true);

		gmplyact.Play_SoundSpecific(1);
	}

	/**
	 * Must run before settextValue, GetPlay or MovePlayerAnimation, because it assigns the root
	 * view and every view field those methods use. Each call inflates a fresh layout and starts a
	 * new timer.
	 */
	public View getView() {
		// Reset so that a reused instance reports unfinished until the new sequence completes.
		complete = false;
		Util.setAppOFF(con, 2);
		view = inflater.inflate(R.layout.waiting_view, null);
		status = null;
		// profile pictues make it arraylist
		DefaltImages = new ArrayList<Integer>();
		// Twelve indices, one per entry in defaults, so any shuffled index is a valid position in
		// that array.
		for (int i = 0; i < 12; i++) {
			DefaltImages.add(i);
		}

		self_profile = (ImageView) view.findViewById(R.id.self_profile_pic);
		left_profile_pic = (ImageView) view.findViewById(R.id.left_profile_pic);
		left_profile_pic_back = (ImageView) view.findViewById(R.id.left_profile_pic_back);
		left_profile_pic1 = (ImageView) view
				.findViewById(R.id.left_profile_pic1);
		left_profile_pic1_back = (ImageView) view
				.findViewById(R.id.left_profile_pic1_back);
		top_opponent_profile_pic = (ImageView) view
				.findViewById(R.id.opponent_profile_pic);
		top_opponent_profile_pic_back = (ImageView) view
				.findViewById(R.id.top_opponent_profile_pic_back);
		right_profile_pic_1 = (ImageView) view
				.findViewById(R.id.right_profile_pic_1);
		right_profile_pic = (ImageView) view
				.findViewById(R.id.riht_profile_pic);
		right_profile_pic_back = (ImageView) view.findViewById(R.id.right_profile_pic_back);
		right_profile_pic_1_back=(ImageView) view.findViewById(R.id.right_profile_pic_1_back);
		bottom_profile_pic = (ImageView) view.findViewById(R.id.bottom_profile_pic);
		bottom_profile_pic_back = (ImageView) view.findViewById(R.id.bottom_profile_pic_back);
		palyer_profile_pic1 = (ImageView) view
				.findViewById(R.id.palyer_profile_pic1);
		palyer_profile_pic2 = (ImageView) view
				.findViewById(R.id.palyer_profile_pic2);
		palyer_profile_pic3 = (ImageView) view
				.findViewById(R.id.palyer_profile_pic3);
		palyer_profile_pic4 = (ImageView) view
				.findViewById(R.id.palyer_profile_pic4);

		// The local player's own picture goes both into the first player panel and into the centre
		// circle, through the same loader.
		player_1_pic_loader.DisplayImage(Util.getSelfProfile(con),
				palyer_profile_pic1, null, null, 0, 0, null, true);
		player_1_pic_loader.DisplayImage(Util.getSelfProfile(con),
				self_profile, null, null, 0, 0, null, true);

		palyer_1_name = (TextView) view.findViewById(R.id.palyer_1_name);
		palyer_2_name = (TextView) view.findViewById(R.id.palyer_2_name);
		palyer_3_name = (TextView) view.findViewById(R.id.palyer_3_name);
		palyer_4_name = (TextView) view.findViewById(R.id.palyer_4_name);
		
		// Ticks every 500 ms over an effectively endless 999999999 ms (about 11.6 days), so the
		// highlight loop runs until it is cancelled. Ticks are delivered by a Handler on the
		// creating thread's looper, so when getView runs on that thread the circle layouts found
		// below are assigned before the first onTick.
		timer = new CounterClass(999999999L, 500);
		timer.start();

		ly_circle_top = (RelativeLayout) view.findViewById(R.id.ly_circle_top);
		ly_1 = (RelativeLayout) view.findViewById(R.id.ly_1);
		ly_2 = (RelativeLayout) view.findViewById(R.id.ly_2);
		ly_3 = (RelativeLayout) view.findViewById(R.id.ly_3);
		ly_4 = (RelativeLayout) view.findViewById(R.id.ly_4);
		ly_5 = (RelativeLayout) view.findViewById(R.id.ly_5);

		ly_center_big_fill_circle = (RelativeLayout) view
				.findViewById(R.id.ly_center_big_fill_circle);
		ly_center_big_circle = (RelativeLayout) view
				.findViewById(R.id.ly_center_big_circle);

		ly_player1 = (LinearLayout) view.findViewById(R.id.ly_player1);
		ly_player2 = (LinearLayout) view.findViewById(R.id.ly_player2);
		ly_player3 = (LinearLayout) view.findViewById(R.id.ly_player3);
		ly_player4 = (LinearLayout) view.findViewById(R.id.ly_player4);

		// The panels stay hidden until MovePlayerAnimation shows the ones needed for the player
		// count.
		ly_player1.setVisibility(View.INVISIBLE);
		ly_player2.setVisibility(View.INVISIBLE);
		ly_player3.setVisibility(View.INVISIBLE);
		ly_player4.setVisibility(View.INVISIBLE);

		Zoomin = AnimationUtils.loadAnimation(con, R.anim.zoomin);
		Move_Left = AnimationUtils.loadAnimation(con, R.anim.move_to_left);
		Move_Right = AnimationUtils.loadAnimation(con, R.anim.move_to_right);
		// An empty click listener makes the top circle clickable, so taps on it are consumed
		// rather than passed to the views underneath.
		ly_circle_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		return view;

	}

	/**
	 * Shows a status message in the waiting view, so getView must have run first. A null argument
	 * displays the text null because of the string concatenation.
	 */
	public void settextValue(String Satstus) {

		if (status == null) {
			status = (TextView) view.findViewById(R.id.status);
		}
		status.setText(Satstus + "");

	}

	/**
	 * Switches the screen from the shuffling loop to the opponent stage. It preloads opponent
	 * pictures and runs the zoom, then the move-to-centre sequence, which ends with the fill
	 * circle.
	 */
	public void GetPlay() {

		flag_visibility = true;
		// zoomin starts a fresh zoom, then startAnimation(Zoomin) replaces it with the shared
		// instance, which carries the listener set below. The listener can be attached afterwards
		// because the start callback fires only when the view draws the animation's first frame.
		zoomin(ly_circle_top);
		ly_circle_top.startAnimation(Zoomin);

		 try{
		 // temporary view, the shown views are filled later
		 ImageView temp=new
		 ImageView(con);
		 // Opponent pictures are requested into throwaway views here; the visible views get the
		 // same URLs later through the same loaders. Names keep only the text before the first
		 // space, so Ann Lee becomes Ann.
		 if(challengGamePlayActivity!=null){
		 player_2_pic_loader.DisplayImage(challengGamePlayActivity.game_player.get(1).ProfilePicUrl,
		 temp, null,null, 0, 0, null, true);
		 palyer_2_name.setText(challengGamePlayActivity.game_player.get(1).FirstName.split(" ")[0]
		 +"");
		 // Players 3 and 4 each have their own try, so in a smaller game a failing get(2) or
		 // get(3) does not stop the other request. The outer try covers a missing second player or
		 // a null name.
		 try{
		 ImageView temp1=new ImageView(con);
		 player_3_pic_loader.DisplayImage(challengGamePlayActivity.game_player.get(2).ProfilePicUrl,
		 temp1, null,null, 0, 0, null, true);
		 }catch(Exception e){}
		
		 try{
		 ImageView temp2=new ImageView(con);
		 player_4_pic_loader.DisplayImage(challengGamePlayActivity.game_player.get(3).ProfilePicUrl,
		 temp2, null,null, 0, 0, null, true);
		 }catch(Exception e){}
		 }else if(game_play_act!=null){
			 palyer_2_name.setText(Constants.users[1].FirstName.split(" ")[0]
					 +"");
			 player_2_pic_loader.DisplayImage(Constants.users[1].ProfilePicUrl, temp, null,null, 0, 0, null, true);
		 }
		
		 }catch(Exception e){}

		Zoomin.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// complete is set early when Util.getAppON returns 0; the same check repeats at
				// each stage of the sequence.
				if (challengGamePlayActivity != null) {
					if (Util.getAppON(challengGamePlayActivity) == 0) {
						complete = true;
					}
				}else if(game_play_act!=null){
					if (Util.getAppON(game_play_act) == 0) {
						complete=true;
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// The move-to-centre animation starts as the zoom ends. Its listener is attached
				// after the start call, which works for the same reason as with Zoomin.
				Animation anim_move = AnimationUtils.loadAnimation(con, R.anim.move_to_center);
				ly_circle_top.startAnimation(anim_move);
				ly_circle_top.setVisibility(View.INVISIBLE);

				anim_move.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						if (challengGamePlayActivity != null) {
							if (Util.getAppON(challengGamePlayActivity) == 0) {
								complete = true;
							}
						}else if(game_play_act!=null){
							if (Util.getAppON(game_play_act) == 0) {
								complete=true;
							}
						}
						try {
							// put profile pic2
							if (challengGamePlayActivity != null) {
								// Puts the second player's picture in the top circle and fixes
								// player_size from the player list. Both happen as the move
								// starts, so the size is known before the fill circle is built at
								// its end.
								player_2_pic_loader.DisplayImage(
										challengGamePlayActivity.game_player.get(1).ProfilePicUrl,
										top_opponent_profile_pic, null, null,
										0, 0, null, true);
								player_size = challengGamePlayActivity.game_player
										.size();
							}else if (game_play_act != null) {
								// Here the full first name replaces the shortened one set earlier
								// in GetPlay.
								palyer_2_name.setText(Constants.users[1].FirstName + "");
								player_2_pic_loader.DisplayImage(
										Constants.users[1].ProfilePicUrl,
										top_opponent_profile_pic, null, null,
										0, 0, null, true);
								player_size = Constants.users.length;
							}
						} catch (Exception e) {
						}
						

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// Swaps the outline circle for the filled one and adds a Circle_Fill_View
						// that receives this screen and player_size. With a screen width of 1080,
						// its minimum size is 1080 / 8 = 135.
						ly_center_big_fill_circle.setVisibility(View.VISIBLE);
						ly_center_big_circle.setVisibility(View.INVISIBLE);
						ly_circle_top.setVisibility(View.INVISIBLE);
						Circle_Fill_View Circle_Fill_View = new Circle_Fill_View(
								con, WaitingScreen.this, player_size);
						Circle_Fill_View.SetMinimizeSize(Constants.SCREENWIDTH / 8);
						Circle_Fill_View.SetTime(5);
						Circle_Fill_View.SetCireclColor(Color.BLACK);

						ly_center_big_fill_circle.addView(Circle_Fill_View);
						getprofile_forsoundplay = true;
					}
				});

			}
		});

		// Checked once immediately as well, before any animation callback runs.
		if (challengGamePlayActivity != null) {
			if (Util.getAppON(challengGamePlayActivity) == 0) {
				complete = true;
			}
		}else if(game_play_act!=null){
			if (Util.getAppON(game_play_act) == 0) {
				complete=true;
			}
		}

	}

	/**
	 * Resets and clears first, so the zoom replays from its start even if one was already running.
	 */
	private void zoomin(RelativeLayout iv) {

		Animation zoominAnim = AnimationUtils.loadAnimation(con, R.anim.zoomin);
		zoominAnim.reset();
		iv.clearAnimation();
		iv.startAnimation(zoominAnim);

	}

	/**
	 * Returns all six circles to the plain background, so that only the circle set right after
	 * this call is highlighted.
	 */
	private void SetBgDefault() {
		ly_1.setBackgroundResource(R.drawable.default_circle);
		ly_2.setBackgroundResource(R.drawable.default_circle);
		ly_3.setBackgroundResource(R.drawable.default_circle);
		ly_4.setBackgroundResource(R.drawable.default_circle);
		ly_5.setBackgroundResource(R.drawable.default_circle);
		ly_circle_top.setBackgroundResource(R.drawable.default_circle);

	}

	/**
	 * Hides the five surrounding circles; ly_circle_top is left to GetPlay's animations.
	 */
	private void SetOtherInvisble() {
		ly_1.setVisibility(View.INVISIBLE);
		ly_2.setVisibility(View.INVISIBLE);
		ly_3.setVisibility(View.INVISIBLE);
		ly_4.setVisibility(View.INVISIBLE);
		ly_5.setVisibility(View.INVISIBLE);
	}

	/**
	 * Drives the placeholder loop from getView's timer; ticks only change views, and onFinish does
	 * nothing.
	 */
	public class CounterClass extends CountDownTimer {
		public CounterClass(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
		}

		@TargetApi(9)
		@SuppressLint("NewApi")
		@Override
		public void onTick(long millisUntilFinished) {

			// Shuffles on every tick but shows new pictures only at count 0. count runs 0 to 10
			// and wraps, an 11-tick cycle of 5.5 s. Even counts move the highlight (0 top, 2 ly_1,
			// 4 ly_2, 6 ly_3, 8 ly_4, 10 ly_5), while odd counts keep it. On the first tick, -1
			// becomes 0, so the top circle lights and the pictures change at once.
			if (!flag_visibility) {

				Collections.shuffle(DefaltImages);
				if (count == 10) {
					count = -1;
				}
				count++;
				// change the color

				if (count == 2) {

					SetBgDefault();

					ly_1.setBackgroundResource(R.drawable.active_circle);

				} else if (count == 4) {
					SetBgDefault();

					ly_2.setBackgroundResource(R.drawable.active_circle);

				} else if (count == 6) {
					SetBgDefault();

					ly_3.setBackgroundResource(R.drawable.active_circle);
				} else if (count == 8) {
					SetBgDefault();

					ly_4.setBackgroundResource(R.drawable.active_circle);

				} else if (count == 10) {
					SetBgDefault();

					ly_5.setBackgroundResource(R.drawable.active_circle);

				} else if (count == 0) {
					SetBgDefault();
					ly_circle_top.setBackgroundResource(R.drawable.active_circle);

					SetDefaltImages();
				}
			} else {
				// After GetPlay, the first tick stops the timer and hides the surrounding circles.
				if (timer != null) {
					timer.cancel();

				}

				if (flag_visibility) {
					SetOtherInvisble();
				}

			}

		}

	}

	/**
	 * Each circle swaps front and back pictures picked from positions 0 to 5 of the shuffled list.
	 * The fronts use six distinct positions and so do the backs, so no two circles share a front,
	 * though one picture can be one circle's front and another's back.
	 */
	private void SetDefaltImages() {

		setBacground(left_profile_pic, left_profile_pic_back, defaults[DefaltImages.get(1)],
				defaults[DefaltImages.get(5)]);
		setBacground(left_profile_pic1, left_profile_pic1_back, defaults[DefaltImages.get(2)],
				defaults[DefaltImages.get(4)]);

		setBacground(right_profile_pic, right_profile_pic_back, defaults[DefaltImages.get(3)],
				defaults[DefaltImages.get(2)]);
		setBacground(right_profile_pic_1, right_profile_pic_1_back, defaults[DefaltImages.get(4)],
				defaults[DefaltImages.get(3)]);

		setBacground(bottom_profile_pic, bottom_profile_pic_back,defaults[DefaltImages.get(5)],
				defaults[DefaltImages.get(0)]);
		setBacground(top_opponent_profile_pic, top_opponent_profile_pic_back,defaults[DefaltImages.get(0)],
				defaults[DefaltImages.get(1)]);
		

	}

	/**
	 * imgBG starts fading out, gets the hiden picture and is hidden, while imgBE becomes visible
	 * with visi and fades in. Both are cleared first, so a fade that is still running restarts.
	 */
	private void setBacground(ImageView imgBG, ImageView imgBE, int hiden, int visi) {

		Animation anim_fade_in = AnimationUtils.loadAnimation(con,
				R.anim.fade_in);
		Animation anim_fade_out = AnimationUtils.loadAnimation(con,
				R.anim.fade_out);
		imgBG.clearAnimation();
		imgBG.startAnimation(anim_fade_out);
		imgBG.setImageResource(hiden);
		imgBE.setVisibility(View.VISIBLE);
		imgBE.setImageResource(visi);
		imgBE.clearAnimation();
		imgBE.startAnimation(anim_fade_in);
		imgBG.setVisibility(View.INVISIBLE);

	}

	/**
	 * Offsets are fractions of the parent: 0.33 of a 900 px wide parent moves the panel 297 px
	 * right over 2 s, and fill-after keeps it there.
	 */
	private TranslateAnimation outToRightAnimation() {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 	// fromXType
				0.0f, 						// fromXValue
				Animation.RELATIVE_TO_PARENT, 	// toXType
				0.33f, 						// toXValue
				Animation.RELATIVE_TO_PARENT, 	// fromYType
				0.0f, 						// fromYValue
				Animation.RELATIVE_TO_PARENT, 	// toYType
				0.0f);						// toYValue

		anim.setDuration(2000);
		anim.setFillAfter(true);

		return anim;
	}

	/**
	 * Slides the first panel a third of the parent width to the left. Building it also cancels and
	 * nulls the timer and runs the getAppON check. Every branch of MovePlayerAnimation builds it,
	 * so the timer is stopped on each path.
	 */
	private TranslateAnimation outToLeftAnimation() {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 	// fromXType
				0.0f, 						// fromXValue
				Animation.RELATIVE_TO_PARENT, 	// toXType
				-.33f, 						// toXValue
				Animation.RELATIVE_TO_PARENT, 	// fromYType
				0.0f, 						// fromYValue
				Animation.RELATIVE_TO_PARENT, 	// toYType
				0.0f);						// toYValue

		anim.setDuration(2000);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// When the slide ends, the local name (first word only) slides in, and complete is
				// set once that slide finishes.
				Animation anim_move = AnimationUtils.loadAnimation(con, R.anim.player_name_left);

				palyer_1_name.setText(Util.getSelfName(con).split(" ")[0] + "");
				palyer_1_name.setVisibility(View.VISIBLE);
				anim_move.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation arg0) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation arg0) {
						complete = true;
					}
				});
				palyer_1_name.startAnimation(anim_move);

				// Fills names 2 up to player_size with full first names; a player_size outside 2
				// to 4 leaves them unchanged. These overwrite the shortened names set by
				// MovePlayerAnimation.
				if (player_size == 2) {
					if (challengGamePlayActivity != null) {
						palyer_2_name.setText(challengGamePlayActivity.game_player
								.get(1).FirstName + "");
					} else if (game_play_act != null) {
						palyer_2_name.setText(Constants.users[1].FirstName + "");
					}
					palyer_2_name.setVisibility(View.VISIBLE);

				} else if (player_size == 3) {
					if (challengGamePlayActivity != null) {
						palyer_2_name.setText(challengGamePlayActivity.game_player
								.get(1).FirstName + "");
						palyer_3_name.setText(challengGamePlayActivity.game_player
								.get(2).FirstName + "");
					} else if (game_play_act != null) {
						palyer_2_name.setText(Constants.users[1].FirstName + "");
						palyer_3_name.setText(Constants.users[2].FirstName + "");
					}
				
					palyer_2_name.setVisibility(View.VISIBLE);
					palyer_3_name.setVisibility(View.VISIBLE);
					
				} else if (player_size == 4) {
					if (challengGamePlayActivity != null) {
						palyer_2_name.setText(challengGamePlayActivity.game_player
								.get(1).FirstName + "");
						palyer_3_name.setText(challengGamePlayActivity.game_player
								.get(2).FirstName + "");
						palyer_4_name.setText(challengGamePlayActivity.game_player
								.get(3).FirstName + "");
					} else if (game_play_act != null) {
						palyer_2_name.setText(Constants.users[1].FirstName + "");
						palyer_3_name.setText(Constants.users[2].FirstName + "");
						palyer_4_name.setText(Constants.users[3].FirstName + "");
					}
					
					palyer_2_name.setVisibility(View.VISIBLE);
					palyer_3_name.setVisibility(View.VISIBLE);
					palyer_4_name.setVisibility(View.VISIBLE);

				}

			}
		});
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (challengGamePlayActivity != null) {
			if (Util.getAppON(challengGamePlayActivity) == 0) {
				complete = true;
			}
		}else if(game_play_act!=null){
			if (Util.getAppON(game_play_act) == 0) {
				complete=true;
			}
		}

		return anim;
	}

	/**
	 * Moves right a third of the parent width and up a quarter of its height, for example 270 px
	 * up in a 1080 px tall parent.
	 */
	private TranslateAnimation outToRightTopAnimation() {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 	// fromXType
				0.0f, 						// fromXValue
				Animation.RELATIVE_TO_PARENT, 	// toXType
				0.33f, 						// toXValue
				Animation.RELATIVE_TO_PARENT, 	// fromYType
				0.0f, 						// fromYValue
				Animation.RELATIVE_TO_PARENT, 	// toYType
				-.25f);						// toYValue

		anim.setDuration(2000);
		anim.setFillAfter(true);

		return anim;
	}

	/**
	 * Loads the right-hand name slide and sets complete when it ends.
	 */
	private Animation anim_move_right() {
		Animation anim_move_right = AnimationUtils.loadAnimation(con, R.anim.player_name_right);
		anim_move_right.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				complete = true;
			}
		});

		return anim_move_right;
	}

	/**
	 * Starts at the end point of outToRightTopAnimation and slides back to x 0 while staying a
	 * quarter up; sets complete when it ends.
	 */
	private TranslateAnimation anim_move_right_top() {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 	// fromXType
				0.33f, 						// fromXValue
				Animation.RELATIVE_TO_PARENT, 	// toXType
				0.0f, 						// toXValue
				Animation.RELATIVE_TO_PARENT, 	// fromYType
				-.25f, 						// fromYValue
				Animation.RELATIVE_TO_PARENT, 	// toYType
				-.25f);						// toYValue

		anim.setDuration(2000);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				complete = true;
			}
		});

		return anim;
	}

	/**
	 * Lower counterpart of anim_move_right_top: moves from a third right and a quarter down back
	 * to x 0, and sets complete at the end.
	 */
	private TranslateAnimation anim_move_right_bottom() {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 	// fromXType
				0.33f, 						// fromXValue
				Animation.RELATIVE_TO_PARENT, 	// toXType
				0.0f, 						// toXValue
				Animation.RELATIVE_TO_PARENT, 	// fromYType
				0.25f, 						// fromYValue
				Animation.RELATIVE_TO_PARENT, 	// toYType
				0.25f);						// toYValue

		anim.setDuration(2000);
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				complete = true;
			}
		});

		return anim;
	}

	/**
	 * Moves right a third of the parent width and down a quarter of its height, the lower
	 * counterpart of outToRightTopAnimation.
	 */
	private TranslateAnimation outToRightBottomAnimation() {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 	// fromXType
				0.0f, 						// fromXValue
				Animation.RELATIVE_TO_PARENT, 	// toXType
				0.33f, 						// toXValue
				Animation.RELATIVE_TO_PARENT, 	// fromYType
				0.0f, 						// fromYValue
				Animation.RELATIVE_TO_PARENT, 	// toYType
				0.25f);						// toYValue

		anim.setDuration(2000);
		anim.setFillAfter(true);

		return anim;
	}

	/**
	 * Same offsets as outToRightAnimation; the four-player layout uses it for the middle right
	 * panel.
	 */
	private TranslateAnimation outToRightCenterAnimation() {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 	// fromXType
				0.0f, 						// fromXValue
				Animation.RELATIVE_TO_PARENT, 	// toXType
				0.33f, 						// toXValue
				Animation.RELATIVE_TO_PARENT, 	// fromYType
				0.0f, 						// fromYValue
				Animation.RELATIVE_TO_PARENT, 	// toYType
				0.0f);						// toYValue

		anim.setDuration(2000);
		anim.setFillAfter(true);

		return anim;
	}

	/**
	 * Removes the top circle and its pictures, fills each panel's picture and name, then slides
	 * the panels from the centre. For 3 players, one panel goes left and two go right (top,
	 * bottom). For 4, one goes left and three go right (centre, top, bottom). Any other value
	 * gives two panels, left and right.
	 */
	public void MovePlayerAnimation(int numbercount) {

		ly_circle_top.setVisibility(View.INVISIBLE);
		ly_circle_top.setBackgroundResource(android.R.color.transparent);
		top_opponent_profile_pic.setVisibility(View.GONE);
		top_opponent_profile_pic_back.setVisibility(View.GONE);
		if (numbercount == 3) {
			// One try covers all the lookups, so a missing player or a null name skips the
			// remaining loads, but the panels are still shown and animated.
			try {
				if (challengGamePlayActivity != null) {
					player_2_pic_loader.DisplayImage(challengGamePlayActivity.game_player.get(1).ProfilePicUrl,
							palyer_profile_pic2, null, null, 0, 0, null, true);
					player_3_pic_loader.DisplayImage(challengGamePlayActivity.game_player.get(2).ProfilePicUrl,
							palyer_profile_pic3,
							null, null, 0, 0, null, true);

					palyer_2_name.setText(challengGamePlayActivity.game_player.get(1).FirstName
							.split(" ")[0] + "");
					palyer_3_name.setText(challengGamePlayActivity.game_player.get(2).FirstName
							.split(" ")[0] + "");
				} else if (game_play_act != null) {
					palyer_2_name.setText(Constants.users[1].FirstName
							.split(" ")[0] + "");
					player_2_pic_loader.DisplayImage(
							Constants.users[1].ProfilePicUrl,
							palyer_profile_pic2, null, null, 0, 0, null, true);
					
					palyer_3_name.setText(Constants.users[2].FirstName
							.split(" ")[0] + "");
					player_3_pic_loader.DisplayImage(
							Constants.users[2].ProfilePicUrl,
							palyer_profile_pic3, null, null, 0, 0, null, true);
				}
			} catch (Exception e) {
			}
			ly_player1.setVisibility(View.VISIBLE);
			ly_player2.setVisibility(View.VISIBLE);
			ly_player3.setVisibility(View.VISIBLE);

			ly_player1.startAnimation(outToLeftAnimation());
			ly_player2.startAnimation(outToRightTopAnimation());
			ly_player3.startAnimation(outToRightBottomAnimation());

		} else if (numbercount == 4) {
			try {
				if (challengGamePlayActivity != null) {
					player_2_pic_loader.DisplayImage(challengGamePlayActivity.game_player.get(1).ProfilePicUrl, palyer_profile_pic2, null,
							null, 0, 0, null, true);
					player_3_pic_loader.DisplayImage(challengGamePlayActivity.game_player.get(2).ProfilePicUrl, palyer_profile_pic3, null,
							null, 0, 0, null, true);
					player_4_pic_loader.DisplayImage(challengGamePlayActivity.game_player.get(3).ProfilePicUrl, palyer_profile_pic4, null,
							null, 0, 0, null, true);

					palyer_2_name.setText(challengGamePlayActivity.game_player.get(1).FirstName.split(" ")[0] + "");
					palyer_3_name.setText(challengGamePlayActivity.game_player.get(2).FirstName.split(" ")[0] + "");
					palyer_4_name.setText(challengGamePlayActivity.game_player.get(3).FirstName.split(" ")[0] + "");
				} else if (game_play_act != null) {
					palyer_2_name.setText(Constants.users[1].FirstName
							.split(" ")[0] + "");
					player_2_pic_loader.DisplayImage(
							Constants.users[1].ProfilePicUrl,
							palyer_profile_pic2, null, null, 0, 0, null, true);
					
					palyer_3_name.setText(Constants.users[2].FirstName
							.split(" ")[0] + "");
					player_3_pic_loader.DisplayImage(
							Constants.users[2].ProfilePicUrl,
							palyer_profile_pic3, null, null, 0, 0, null, true);
					
					palyer_4_name.setText(Constants.users[3].FirstName
							.split(" ")[0] + "");
					player_4_pic_loader.DisplayImage(
							Constants.users[3].ProfilePicUrl,
							palyer_profile_pic4, null, null, 0, 0, null, true);
				}
			} catch (Exception e) {
			}
			ly_player1.setVisibility(View.VISIBLE);
			ly_player2.setVisibility(View.VISIBLE);
			ly_player3.setVisibility(View.VISIBLE);
			ly_player4.setVisibility(View.VISIBLE);

			ly_player1.startAnimation(outToLeftAnimation());
			ly_player2.startAnimation(outToRightCenterAnimation());
			ly_player3.startAnimation(outToRightTopAnimation());
			ly_player4.startAnimation(outToRightBottomAnimation());
		} else {
			// Unlike the 3 and 4 player branches, this branch shows the full first name rather
			// than its first word.
			try {
				if (challengGamePlayActivity != null) {
					player_2_pic_loader.DisplayImage(challengGamePlayActivity.game_player.get(1).ProfilePicUrl,
							palyer_profile_pic2, null,
							null, 0, 0, null, true);
					palyer_2_name.setText(challengGamePlayActivity.game_player.get(1).FirstName + "");
				}else if (game_play_act != null) {
					palyer_2_name.setText(Constants.users[1].FirstName + "");
					player_2_pic_loader.DisplayImage(
							Constants.users[1].ProfilePicUrl,
							palyer_profile_pic2, null, null, 0, 0, null, true);
				}
			} catch (Exception e) {
			}
			ly_player1.setVisibility(View.VISIBLE);
			ly_player2.setVisibility(View.VISIBLE);

			ly_player1.startAnimation(outToLeftAnimation());
			ly_player2.startAnimation(outToRightAnimation());

		}

	}

}
