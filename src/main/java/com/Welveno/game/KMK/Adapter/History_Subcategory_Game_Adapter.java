/*
 * Lists played games, each with a winner id and a list of two to four members, and shows the
 * result, the date text and each player's name and picture. The constructor sizes the per-position
 * caches and then calls sortMemberData, which moves the current user to the first member slot of
 * each game, so player 1 is that user whenever they are listed. getView builds each row once and
 * caches it, then hides the player slots the member count leaves empty. The sort changes the
 * caller's list in place, because data refers to that same list.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Game_Member_Data;
import com.Welveno.game.KMK.Data.History_Cat_Game_Data;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.MyProfileActivity;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class History_Subcategory_Game_Adapter extends ArrayAdapter<History_Cat_Game_Data> implements View.OnClickListener,Animation.AnimationListener 
{
	Context con;
	private ArrayList<History_Cat_Game_Data> data;
	LayoutInflater inflater;
	MyProfileActivity scr;
	
	/**
	 * Per-position caches sized once from the starting list, so positions must stay below that
	 * size.
	 */
	View[] view;
	LinearLayout[] player1;
	LinearLayout[] player2;
	LinearLayout[] player3;
	LinearLayout[] player4;
	
	ImageView[] player1_pic;
	ImageView[] player2_pic;
	ImageView[] player3_pic;
	ImageView[] player4_pic;
	
	TextView[] player1_name;
	TextView[] player2_name;
	TextView[] player3_name;
	TextView[] player4_name;
	
	TextView[] played_date;
	
	Animation animationIn;
	
	   public History_Subcategory_Game_Adapter(Context context, ArrayList<History_Cat_Game_Data> array, LayoutInflater inflater, MyProfileActivity scr) 
	   {
		   super(context, R.layout.history_game_container, array);
		   
		   con 					= context;
		   this.inflater		= inflater;
		   this.data 			= array;
		   this.scr				= scr;
		   
		   view 				= new View[array.size()];
		   
		   player1				= new LinearLayout[array.size()];
		   player2				= new LinearLayout[array.size()];
		   player3				= new LinearLayout[array.size()];
		   player4				= new LinearLayout[array.size()];
		   
		   player1_pic			= new ImageView[array.size()];
		   player2_pic			= new ImageView[array.size()];
		   player3_pic			= new ImageView[array.size()];
		   player4_pic			= new ImageView[array.size()];
		   
		   player1_name			= new TextView[array.size()];
		   player2_name			= new TextView[array.size()];
		   player3_name			= new TextView[array.size()];
		   player4_name			= new TextView[array.size()];
		   
		   played_date			= new TextView[array.size()];
		   
		   // Sorting runs before any row is built, so every row already sees the current user in
		   // slot 0.
		   sortMemberData();
		   
	   }
	   
	   /**
	    * For each game, the scan finds the current user's entry and swaps it with slot 0. Example:
	    * [A, B, Me, C] with j=2 gives [B, Me, C], then [Me, B, Me, C], then [Me, B, C], then [Me,
	    * B, A, C]. A game where the user is already first, or absent, is left unchanged.
	    */
	   public void sortMemberData()
	   {
		  for(int i=0;i<data.size();i++)
		  {
			  for(int j=0;j<data.get(i).member_Datas.size();j++)
			  {
				 // swap the current user into the first slot
				 if(data.get(i).member_Datas.get(j).id==Util.getUserID(con) && j!=0)
				 {					 
					 Game_Member_Data temp1 = data.get(i).member_Datas.get(j);
					 Game_Member_Data temp =  data.get(i).member_Datas.get(0);
					 
					 // Each remove is followed by an add at the same index, so the size stays the
					 // same and index j still points at the user's old slot.
					 data.get(i).member_Datas.remove(0);	 
					 data.get(i).member_Datas.add(0, temp1);
					 
					 data.get(i).member_Datas.remove(j);
					 data.get(i).member_Datas.add(j, temp);
					 
					 // Only one entry per game is moved, and the scan of that game stops there.
					 break;
				 }
			  }
		  }
	   }

	   @Override
	   public View getView(final int position, View convertView, ViewGroup parent) 
	   {
		   // A row is built only on its first request, and later requests return the cached view.
		   if(view[position] == null)
		   {
			   view[position] = inflater.inflate(R.layout.history_game_container, null);	
			   // The view id stores the row's position.
			   view[position].setId(position);
			   
			   player1[position]	= (LinearLayout) view[position].findViewById(R.id.player1);
			   player2[position]	= (LinearLayout) view[position].findViewById(R.id.player2);
			   player3[position]	= (LinearLayout) view[position].findViewById(R.id.player3);
			   player4[position]	= (LinearLayout) view[position].findViewById(R.id.player4);
			   played_date[position]= (TextView) view[position].findViewById(R.id.played_date);
			   
			   // The user's id as winner gives "You Won", a winner id of 0 gives "You Tied", and
			   // any other id gives "You Lost"; for example, a winner of 0 with date "3 days ago"
			   // reads "You Tied 3 days ago".
			   if(data.get(position).winner_id==Util.getUserID(con))
			   {
				   played_date[position].setText("You Won " + data.get(position).date_details); 
			   }
			   else if (data.get(position).winner_id==0)
			   {
				   played_date[position].setText("You Tied " + data.get(position).date_details); 
			   }
			   else
			   {
				   played_date[position].setText("You Lost " + data.get(position).date_details); 
			   }
			   

			   
			   // The member count picks the layout: 2 hides slots 3 and 4, 3 hides slot 4, and 4
			   // fills all slots. Any other count fills nothing and leaves every slot as the
			   // layout defines it.
			   if(data.get(position).member_Datas.size()==2)
			   {
				   player3[position].setVisibility(View.GONE);
				   player4[position].setVisibility(View.GONE);
				   
				   // Name and picture views are looked up only for filled slots, so the arrays for
				   // unused slots stay null at this position.
				   player1_name[position]	= (TextView) view[position].findViewById(R.id.player1_name);
				   player2_name[position]	= (TextView) view[position].findViewById(R.id.player2_name);
				   player1_name[position].setText(Util.UppercaseFirstLetters(data.get(position).member_Datas.get(0).first_name));
				   player2_name[position].setText(Util.UppercaseFirstLetters(data.get(position).member_Datas.get(1).first_name));
				   
				   player1_pic[position]	= (ImageView) view[position].findViewById(R.id.player1_pic);
				   player2_pic[position]	= (ImageView) view[position].findViewById(R.id.player2_pic);
				   
				   // Each picture uses its own new ImageLoader, which is not kept in a field.
				   ImageLoader img1 = new ImageLoader(con);
				   img1.DisplayImage(data.get(position).member_Datas.get(0).profile_pic, player1_pic[position],null, null, 0, 0,null,true);	
				   
				   ImageLoader img2 = new ImageLoader(con);
				   img2.DisplayImage(data.get(position).member_Datas.get(1).profile_pic, player2_pic[position],null, null, 0, 0,null,true);	   
			   }
			   else if(data.get(position).member_Datas.size()==3)
			   {
				   player4[position].setVisibility(View.GONE);
				   
				   player1_name[position]	= (TextView) view[position].findViewById(R.id.player1_name);
				   player2_name[position]	= (TextView) view[position].findViewById(R.id.player2_name);
				   player3_name[position]	= (TextView) view[position].findViewById(R.id.player3_name);
				   player1_name[position].setText(Util.UppercaseFirstLetters(data.get(position).member_Datas.get(0).first_name));
				   player2_name[position].setText(Util.UppercaseFirstLetters(data.get(position).member_Datas.get(1).first_name));
				   player3_name[position].setText(Util.UppercaseFirstLetters(data.get(position).member_Datas.get(2).first_name));
				   
				   player1_pic[position]	= (ImageView) view[position].findViewById(R.id.player1_pic);
				   player2_pic[position]	= (ImageView) view[position].findViewById(R.id.player2_pic);
				   player3_pic[position]	= (ImageView) view[position].findViewById(R.id.player3_pic);
				   
				   ImageLoader img1 = new ImageLoader(con);
				   img1.DisplayImage(data.get(position).member_Datas.get(0).profile_pic, player1_pic[position],null, null, 0, 0,null,true);	
				   
				   // Each load targets its own image view, so the order of these calls does not
				   // change which picture goes where.
				   ImageLoader img3 = new ImageLoader(con);
				   img3.DisplayImage(data.get(position).member_Datas.get(2).profile_pic, player3_pic[position],null, null, 0, 0,null,true);	
				   
				   ImageLoader img2 = new ImageLoader(con);
				   img2.DisplayImage(data.get(position).member_Datas.get(1).profile_pic, player2_pic[position],null, null, 0, 0,null,true);	   
				   
			   }
			   else if(data.get(position).member_Datas.size()==4)
			   {
				   player1_name[position]	= (TextView) view[position].findViewById(R.id.player1_name);
				   player2_name[position]	= (TextView) view[position].findViewById(R.id.player2_name);
				   player3_name[position]	= (TextView) view[position].findViewById(R.id.player3_name);
				   player4_name[position]	= (TextView) view[position].findViewById(R.id.player4_name);
				   player1_name[position].setText(Util.UppercaseFirstLetters(data.get(position).member_Datas.get(0).first_name));
				   player2_name[position].setText(Util.UppercaseFirstLetters(data.get(position).member_Datas.get(1).first_name));
				   player3_name[position].setText(Util.UppercaseFirstLetters(data.get(position).member_Datas.get(2).first_name));
				   player4_name[position].setText(Util.UppercaseFirstLetters(data.get(position).member_Datas.get(3).first_name));
				   
				   player1_pic[position]	= (ImageView) view[position].findViewById(R.id.player1_pic);
				   player2_pic[position]	= (ImageView) view[position].findViewById(R.id.player2_pic);
				   player3_pic[position]	= (ImageView) view[position].findViewById(R.id.player3_pic);
				   player4_pic[position]	= (ImageView) view[position].findViewById(R.id.player4_pic);
				   
				   ImageLoader img1 = new ImageLoader(con);
				   img1.DisplayImage(data.get(position).member_Datas.get(0).profile_pic, player1_pic[position],null, null, 0, 0,null,true);	
				   
				   ImageLoader img2 = new ImageLoader(con);
				   img2.DisplayImage(data.get(position).member_Datas.get(1).profile_pic, player2_pic[position],null, null, 0, 0,null,true);	
				   
				   ImageLoader img3 = new ImageLoader(con);
				   img3.DisplayImage(data.get(position).member_Datas.get(2).profile_pic, player3_pic[position],null, null, 0, 0,null,true);	   
				   
				   ImageLoader img4 = new ImageLoader(con);
				   img4.DisplayImage(data.get(position).member_Datas.get(3).profile_pic, player4_pic[position],null, null, 0, 0,null,true);		   
			   }

		   }
		   return view[position];
	   }

		/**
		 * This and the animation callbacks below satisfy the implemented interfaces and do
		 * nothing.
		 */
		public void onClick(View v)
		{
		}
		
		public void onAnimationEnd(Animation animation) 
		{
			
		}

		public void onAnimationRepeat(Animation animation) 
		{
			
		}

		public void onAnimationStart(Animation animation) 
		{

		}
}
