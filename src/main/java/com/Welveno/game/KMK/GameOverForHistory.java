/*
 * Builds the view shown for a finished game from history: a won, tied or lost heading, the current
 * user's point breakdown, up to three opponents, and a pager of gameplay screenshots with dot
 * pagination. The constructor reorders both member lists so that the current user sits at index 0.
 * GameWinLostScreen then reads that entry as the user's own data and the rest as opponents.
 * Screenshots come from a local folder named by the game id when it holds files, otherwise from
 * the screenshot field of each of the user's game_data entries. The pager's selected page, kept in
 * pager_position, decides which entry the insight and flag buttons act on.
 */
package com.Welveno.game.KMK;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Game_Member_Data;
import com.Welveno.game.KMK.Data.History_Cat_Game_Data;
import com.Welveno.game.KMK.Data.History_Game_Data;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.Flag_Gamplay_Popup;
import com.Welveno.game.KMK.Popups.InSight_popup;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class GameOverForHistory {
	Context context;
	LayoutInflater inflater;
	TextView win_lost_txt,txt2,completing_game_points_txt,game_points_txt,booster_points_txt,victory_points_txt,player1_name,player2_name,
	player3_name,player1_score,player2_score,player3_score;
	ImageView txt1,win_player1_pic,win_player2_pic,win_player3_pic,insight_btn,flag_btn,score_board,share;
	View view;
	History_Cat_Game_Data cat_Game_Data;
	ArrayList<History_Game_Data> game_Data;
	boolean winner = false;
	LinearLayout pagination,player1_lay,player2_lay,player3_lay;
	/**
	 * One inflated dot per pager page; onPageSelected resets all of them and marks the selected
	 * one active.
	 */
	View pagination_dots[];
	/**
	 * One loader per game_Data entry, so index i loads the profile picture of player i.
	 */
	ImageLoader img_download_profile[];
	
	
	private ViewPager pager;
	/**
	 * Page views are cached by position, so instantiateItem inflates each page once and reuses it
	 * after destroyItem removes it from the pager.
	 */
	View view1[];
	ImageView photos[];
	/**
	 * NUM_VIEWS is the page count, fixed in GameWinLostScreen before the adapter is set;
	 * pager_position tracks the selected page and starts at 0.
	 */
	int NUM_VIEWS,game_id,pager_position;
	PhotoPagerAdapter adapter;
	ProgressBar prograss[];
	/**
	 * Screen size in pixels, read once in the constructor and used only by getBitmap to scale
	 * downloads.
	 */
	int _scrrenWidth,_screenHeight;
	
	public GameOverForHistory(LayoutInflater my_inflater,Context my_context,
			History_Cat_Game_Data my_cat_Game_Data,ArrayList<History_Game_Data> my_game_Datas,int my_game_id){
		game_id = my_game_id;
		inflater = my_inflater;
		context = my_context;
		cat_Game_Data = my_cat_Game_Data;
		game_Data = my_game_Datas;
		// The screen size is captured here because getBitmap scales images to fractions of it.
		WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = window.getDefaultDisplay();
		_scrrenWidth = display.getWidth();
		_screenHeight = display.getHeight();
		
		// Must run before GameWinLostScreen, which treats index 0 of game_Data as the current
		// user.
		sortMemberData();
	}
	
	// Moves the current user's entries to the first position
	public void sortMemberData(){
		// Swaps the first member whose id matches the logged-in user with the entry at index 0,
		// e.g. [A, B, Me] becomes [Me, B, A]; if no match sits past index 0, nothing moves.
		Game_Member_Data data ;
		for(int i =0;i<cat_Game_Data.member_Datas.size();i++){
			if(cat_Game_Data.member_Datas.get(i).id == Util.getUserID(context)){
				if(i != 0){
				data = cat_Game_Data.member_Datas.get(i);
				Game_Member_Data temp_data = cat_Game_Data.member_Datas.get(0);
				
				// Removing index 0 and inserting at 0 replaces that slot in place, so index i
				// still holds the matched entry when it is replaced by the old first one.
				cat_Game_Data.member_Datas.remove(0);
				cat_Game_Data.member_Datas.add(0, data);
				
				cat_Game_Data.member_Datas.remove(i);
				cat_Game_Data.member_Datas.add(i, temp_data);
				
				
				
				break;
				}
				
			}
		}
		History_Game_Data data1 ;
		// The same swap for the per-player game records, matched on user_id, so game_Data index 0
		// also becomes the current user.
		for(int i =0;i<game_Data.size();i++){
			if(game_Data.get(i).user_id == Util.getUserID(context)){
				if(i != 0){
				data1 = game_Data.get(i);
				History_Game_Data temp_data1 = game_Data.get(0);
				
				game_Data.remove(0);
				game_Data.add(0, data1);
				
				game_Data.remove(i);
				game_Data.add(i, temp_data1);
				
				
				
				break;
				}
				
			}
		}
		
	}
	// Read Images
		Bitmap ReadImage(String url){
			// Decodes a local image file at half width and height (inSampleSize 2), so a 1080x1920
			// file yields 540x960; BitmapFactory returns null if the file cannot be decoded.
			BitmapFactory.Options options_b = new BitmapFactory.Options();
	        options_b.inSampleSize = 2;
	        options_b.inPreferredConfig = Bitmap.Config.ARGB_8888;
			Bitmap bitmap = BitmapFactory.decodeFile(url,options_b);
			
			return bitmap;
		}
		
		// GetFileList
		 ArrayList<String> GetFileList(String FolderName)
		 {
			    ArrayList<String> aList = new ArrayList<String>();
			    // Screenshots for a game live under "KMK Screenshot/<folder>" on external storage,
			    // and the returned list holds full paths.
			    String root_sd = Environment.getExternalStorageDirectory().toString();
			   File f = new File(root_sd + "/KMK Screenshot/"+FolderName);
			   File[] file = f.listFiles();
			   // listFiles returns null when the folder is missing or unreadable, which gives an
			   // empty list instead of an exception.
			   if(file != null){
				   for (int i=0; i < file.length ; i++)
					{
						 aList.add(root_sd+"/KMK Screenshot/"+FolderName+"/"+file[i].getName());
					}
					return(aList); 
			   }else{
				   return aList;
			   }
		 }
		ArrayList<String> urls ;
		ArrayList<Bitmap> screens;
		public void Screenshots(){
			// The folder name is the game id, so each history game reads only its own screenshots;
			// urls and screens are filled in the same order.
			urls = GetFileList(game_id+"");
			screens = new ArrayList<Bitmap>();
			for (int i = 0; i < urls.size(); i++) {
				screens.add(ReadImage(urls.get(i)));
			}
			
			
		}
	

	public View GameWinLostScreen(){
		
		// Status starts the share message, which is completed later with the opponent names.
		String Status ="";
		view = inflater.inflate(R.layout.game_history, null);

		win_lost_txt = (TextView)view.findViewById(R.id.win_txt);
		// A winner_id of 0 marks a tie; any other id that does not match the current user is a
		// loss.
		if(cat_Game_Data.winner_id == Util.getUserID(context)){
			win_lost_txt.setText("You Won");
			Status = "Hi !! I Won against ";
		}else if(cat_Game_Data.winner_id == 0){
			win_lost_txt.setText("You Tied");
			Status = "Hi !! I Tied to ";
		}else{
			win_lost_txt.setText("You Lost");
			Status = "Hi !! I Lost to ";
		}
		
		// Built on each call, one per player, before any DisplayImage call below indexes into it.
		img_download_profile = new ImageLoader[game_Data.size()];
		for (int i = 0; i < game_Data.size(); i++) {
			img_download_profile[i] = new ImageLoader(context);
		}
		

		txt1 = (ImageView)view.findViewById(R.id.user_name_pic);
		
		pagination = (LinearLayout)view.findViewById(R.id.pagination);
		// Index 0 is the current user after sortMemberData, so the header picture and the four
		// point fields all show that player's record.
		img_download_profile[0].DisplayImage(game_Data.get(0).profile_pic, txt1, null, null, 0, 0, null, true);
		txt2 = (TextView)view.findViewById(R.id.total_score);
		completing_game_points_txt = (TextView)view.findViewById(R.id.completing_txt);
		completing_game_points_txt.setText(""+game_Data.get(0).completing_point);
		game_points_txt = (TextView)view.findViewById(R.id.game_txt);
		game_points_txt.setText(""+game_Data.get(0).score);
		booster_points_txt = (TextView)view.findViewById(R.id.booster_txt);
		booster_points_txt.setText(""+game_Data.get(0).boosterpoint);
		victory_points_txt = (TextView)view.findViewById(R.id.victory_txt);
		victory_points_txt.setText(""+game_Data.get(0).victory_point);
		
		txt2.setText(""+game_Data.get(0).total_score);
		player1_lay  = (LinearLayout)view.findViewById(R.id.player1_lay);
		player2_lay  = (LinearLayout)view.findViewById(R.id.player2_lay);
		player3_lay  = (LinearLayout)view.findViewById(R.id.player3_lay);
		player1_name  = (TextView)view.findViewById(R.id.player1_name);
		player2_name  = (TextView)view.findViewById(R.id.player2_name);
		player3_name  = (TextView)view.findViewById(R.id.player3_name);
		player1_score  = (TextView)view.findViewById(R.id.player1_score);
		player2_score  = (TextView)view.findViewById(R.id.player2_score);
		player3_score  = (TextView)view.findViewById(R.id.player3_score);
		
		win_player1_pic = (ImageView)view.findViewById(R.id.player1_pic);
		win_player2_pic = (ImageView)view.findViewById(R.id.player2_pic);
		win_player3_pic = (ImageView)view.findViewById(R.id.player3_pic);
		
		
		
		
		String shareOppname = "";
		// The size of game_Data counts the user plus opponents: 2, 3 or 4 entries fill one, two or
		// three opponent rows and hide the rest; any other size leaves the rows as the layout
		// defines them and leaves shareOppname empty.
		if(game_Data.size() == 2)
		{
			player1_lay.setVisibility(View.VISIBLE);
			player1_name.setText(""+game_Data.get(1).first_name);
			player1_score.setText(""+game_Data.get(1).total_score);
			img_download_profile[1].DisplayImage(game_Data.get(1).profile_pic, win_player1_pic, null, null, 0, 0, null, true);
			
			player2_lay.setVisibility(View.GONE);
			player3_lay.setVisibility(View.GONE);
			
			shareOppname = ""+game_Data.get(1).first_name;
		}else if(game_Data.size() == 3){

			player1_lay.setVisibility(View.VISIBLE);
			player1_lay.setVisibility(View.VISIBLE);
			player1_name.setText(""+game_Data.get(1).first_name);
			player1_score.setText(""+game_Data.get(1).total_score);
			img_download_profile[1].DisplayImage(game_Data.get(1).profile_pic, win_player1_pic, null, null, 0, 0, null, true);
			
			player2_lay.setVisibility(View.VISIBLE);
			player2_name.setText(""+game_Data.get(2).first_name);
			player2_score.setText(""+game_Data.get(2).total_score);
			img_download_profile[2].DisplayImage(game_Data.get(2).profile_pic, win_player2_pic, null, null, 0, 0, null, true);
			
			
			player3_lay.setVisibility(View.GONE);
			
			// Opponent names are comma-joined for the share message, e.g. two opponents B and C
			// give "B,C".
			shareOppname = game_Data.get(1).first_name + ","+game_Data.get(2).first_name;
		}else if(game_Data.size() == 4){
			player1_lay.setVisibility(View.VISIBLE);
			player1_name.setText(""+game_Data.get(1).first_name);
			player1_score.setText(""+game_Data.get(1).total_score);
			img_download_profile[1].DisplayImage(game_Data.get(1).profile_pic, win_player1_pic, null, null, 0, 0, null, true);
			
			player2_lay.setVisibility(View.VISIBLE);
			player2_name.setText(""+game_Data.get(2).first_name);
			player2_score.setText(""+game_Data.get(2).total_score);
			img_download_profile[2].DisplayImage(game_Data.get(2).profile_pic, win_player2_pic, null, null, 0, 0, null, true);
			
			
			player3_lay.setVisibility(View.VISIBLE);
			player3_name.setText(""+game_Data.get(3).first_name);
			player3_score.setText(""+game_Data.get(3).total_score);
			img_download_profile[3].DisplayImage(game_Data.get(3).profile_pic, win_player3_pic, null, null, 0, 0, null, true);
			
			shareOppname = game_Data.get(1).first_name+","+game_Data.get(2).first_name+","+game_Data.get(3).first_name;
		}
		
		
				// Local files take priority; only when none are found are the urls replaced by the
				// screenshot field of each of the user's game_data entries, so the size of urls
				// always matches NUM_VIEWS.
				Screenshots();
				
				
				if(screens.size()==0){
					urls =  new ArrayList<String>();
					
					for (int i = 0; i < game_Data.get(0).game_data.size(); i++) {
						urls.add(game_Data.get(0).game_data.get(i).screenshot);
					}
					NUM_VIEWS = urls.size();
				}else{
					NUM_VIEWS = screens.size();
				}
				
				
				
				// These arrays must be sized before the adapter is set, since instantiateItem
				// writes into them by position.
				view1 = new View[NUM_VIEWS];
				adapter = new PhotoPagerAdapter();

				
				photos = new ImageView[NUM_VIEWS];
				prograss = new ProgressBar[NUM_VIEWS];
				
				pager = (ViewPager) view.findViewById(R.id.pager_view);

				// The listener keeps pager_position, the dots and the insight button in step with
				// the visible page.
				pager.setOnPageChangeListener(new HomePageListener());
				pager.setAdapter(adapter);
				pager.setCurrentItem(0);
				
				// Needs NUM_VIEWS and the pagination layout to be set first.
				AddPagination();
				
				
				// Built once here, so the share message reflects the result and the opponents at
				// the time the screen was created.
				String AppShare = Status+shareOppname+" in "+Constants.sub_cat_name+" on KMK. The World's only APP \u00a9 that let's the user compete against the entire NATION and WIN CASH PRIZE. Available on  "+Constants.APpLink;
				
				
				share = (ImageView)view.findViewById(R.id.share_btn);
				share.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Util.GA_Trackin(context, "KMK ::Game Over History page", "Click on Share Button", "Click");
						Util.Share_Score("KHEL MIONTO KA",AppShare,context);
					}
				});
				score_board = (ImageView)view.findViewById(R.id.score_board);
				score_board.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Util.GA_Trackin(context, "KMK ::Game Over History page", "Click on Score Board Button", "Click");
						
						Intent i = new Intent(context,ScoreBoardActivity.class);
						context.startActivity(i);
					}
				});
				
				insight_btn = (ImageView)view.findViewById(R.id.insight_btn);
				flag_btn = (ImageView)view.findViewById(R.id.flag_btn);

				
				// With no pages there is nothing to describe or flag, so both buttons are dimmed
				// and disabled.
				if(NUM_VIEWS ==0){
					insight_btn.setAlpha(0.5f);
					insight_btn.setEnabled(false);
					flag_btn.setAlpha(0.5f);
					flag_btn.setEnabled(false);
				}
				insight_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Util.GA_Trackin(context, "KMK ::Game Over History page", "Click on Insight Button", "Click");
						
						// Shows the info_english text of the user's game_data entry at the current
						// page index.
						new InSight_popup(context,game_Data.get(0).game_data.get(pager_position).info_english).show();
					}
				});
				
				flag_btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Util.GA_Trackin(context, "KMK ::Game Over History page", "Click on Flag Button", "Click");
						
						// Sends the id of the round on the current page together with the current
						// user's id.
						new Flag_Gamplay_Popup(context, game_Data.get(0).game_data.get(pager_position).game_id+"", Util.getUserID(context)+"").show();
					}
				});

	return view;
	
	}
	
	
	/**
	 * Adds one dot per page to the pagination layout; dot 0 starts active because the pager opens
	 * on page 0.
	 */
	private void AddPagination(){
		pagination_dots = new View[NUM_VIEWS];
		
		for(int i=0 ;i<NUM_VIEWS;i++){
			pagination_dots[i] = inflater.inflate(R.layout.pagination_dots, null);
			pagination.addView(pagination_dots[i]);
			pagination_dots[0].setBackgroundResource(R.drawable.active_dot);
		}
	}
	/**
	 * Resets every dot before onPageSelected marks the new one, so only one dot is active.
	 */
	private void SetDefalutcolo_pagination(){
		for (int i = 0; i < NUM_VIEWS; i++) {
			pagination_dots[i].setBackgroundResource(R.drawable.default_dot);
		}
	}
	
	/**
	 * Serves NUM_VIEWS pages, each showing the image at the same index in urls with a spinner
	 * until it loads.
	 */
	private class PhotoPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return NUM_VIEWS;
		}

		@Override
		public boolean isViewFromObject(View itemView, Object object) {
			 // Pages are keyed by their own view, since instantiateItem returns the view itself.
			 return (itemView == (View) object);
		}
		@Override
		public Object instantiateItem(View collection, int position) {
			
			// A page is inflated and its image requested only the first time; later calls re-add
			// the cached view.
			if (view1[position] == null) {
				
				view1[position] = inflater.inflate(R.layout.photo_dailog_container,
						null);
				photos[position] = (ImageView) view1[position]
						.findViewById(R.id.photo);
				prograss[position] = (ProgressBar) view1[position]
						.findViewById(R.id.prograss);
				
			   prograss[position].setVisibility(View.VISIBLE);
			   // The first page sets the insight button here, because the opening page is shown
			   // without a page-change callback; the button is enabled only when that round has
			   // insight text.
			   if(position ==0){
				   if(game_Data.get(0).game_data.get(position).info_english.length() != 0){
					   insight_btn.setBackgroundResource(R.drawable.selector_insight);
						insight_btn.setAlpha(1.0f);
						insight_btn.setEnabled(true);
				   }else {
					   insight_btn.setAlpha(0.5f);
						insight_btn.setEnabled(false);
				}
			   }
			
			   
			   // A fresh loader per page; the progress bar passed in belongs to that page.
			   ImageLoader temp =new ImageLoader(context);
			   temp.DisplayImage(urls.get(position), photos[position], null, prograss[position], 0, 0, null, true);

			}
			((ViewPager) collection).addView(view1[position], 0);
			return view1[position];
		}
		@Override
		public void destroyItem(View collection, int position, Object object) {
			((ViewPager) collection).removeView((View) object);
		}
		@Override
		public void finishUpdate(View container) {
			
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(View container) {
			
		}
		
	}
	/**
	 * Downloads an image from a URL and decodes it at half size. It then scales it to 61.67% of
	 * screen width and 26.75% of screen height, e.g. 1080x1920 gives 666x513. Any failure,
	 * including a null decode, is printed and yields null.
	 */
	public Bitmap getBitmap(String bitmapUrl) {
		Bitmap bitmap;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			URL url = new URL(bitmapUrl);
			InputStream in = (InputStream) url.getContent();
			try {
				bitmap = BitmapFactory.decodeStream(in, null, options);
			} finally {
				// Closes the stream whether or not decoding succeeds.
				in.close();
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, (int)(_scrrenWidth*0.6167), (int)(_screenHeight*0.2675),true);
		} catch (Throwable e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
	/**
	 * Tracks the selected page for the insight and flag buttons and moves the active dot.
	 */
	private class HomePageListener extends ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			pager_position =position;
			SetDefalutcolo_pagination();
			pagination_dots[position].setBackgroundResource(R.drawable.active_dot);
			
			
			 // Enables insight only when the selected round has non-empty info_english.
			 if(game_Data.get(0).game_data.get(pager_position).info_english.length() == 0){
				   insight_btn.setAlpha(0.5f);
					insight_btn.setEnabled(false);
			   }else {
				   insight_btn.setAlpha(1.0f);
					insight_btn.setEnabled(true);
		   }
			 
			 
		}
	}

}
