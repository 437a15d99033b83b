/*
 * Builds overall leaderboard rows showing a 1-based rank, a capitalised username, the point total
 * and a profile picture that loads with its own progress bar. The row for the signed-in user is
 * coloured green. Each row is built once per position into cached arrays sized at construction,
 * and is returned from that cache on later calls.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.LeaderBoard_Data;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Overall_Leaderboard;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class OverAllLeaderBoard_Adapter extends ArrayAdapter<LeaderBoard_Data> {
	LayoutInflater inflater;
	 Context con;
	 /**
	  * Parallel per-position arrays; index i in each belongs to leaderboard entry i.
	  */
	 View []view;
	 ImageView []UserImage;
	 ProgressBar []progressBar;
	 ImageLoader[] imageLoader;
    private  ArrayList<LeaderBoard_Data> data=new ArrayList<LeaderBoard_Data>();
    Overall_Leaderboard scr;
	LinearLayout[] main_ly;
	Animation animationIn;
	public OverAllLeaderBoard_Adapter(Context con,ArrayList<LeaderBoard_Data> data,LayoutInflater inflater,Overall_Leaderboard scr)
	     {
			 super(con,R.layout.scoreboardactivity_list_container , data);
	         this.con  = con;
	         this.inflater=inflater;
	         this.data=data;	   	        
	         this.scr=scr;
	         view=new View[data.size()];
	         UserImage=new ImageView[data.size()];
	  		progressBar=new ProgressBar[data.size()];
	  		imageLoader=new ImageLoader[data.size()];
	    		main_ly=new LinearLayout[data.size()];
	    		
	     }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{	

		// convertView is ignored; a row is created only the first time its position is requested.
		if(view[position] == null){
			
		// Both branches inflate the same layout, so even and odd rows look the same.
		if(position%2==0)
    	view[position]= inflater.inflate(R.layout.scoreboardactivity_list_container, null);
		else
			view[position]= inflater.inflate(R.layout.scoreboardactivity_list_container, null);


		UserImage[position]= (ImageView) view[position].findViewById(R.id.profilepic);
		main_ly[position]= (LinearLayout) view[position].findViewById(R.id.main_ly);
	TextView points=(TextView) view[position].findViewById(R.id.points);
	
	
	// The inner layout's id is set to the row's position.
	main_ly[position].setId(position);
	imageLoader[position]=new ImageLoader(con);
	progressBar[position]=(ProgressBar) view[position].findViewById(R.id.progressBarleaderboard);
	TextView name=(TextView) view[position].findViewById(R.id.name);
	TextView rank_tv=(TextView) view[position].findViewById(R.id.rank_tv);
	TextView points_tv=(TextView) view[position].findViewById(R.id.points_tv);

	// Ranks are 1-based: position 0 shows "1" and position 9 shows "10".
	rank_tv.setText(""+(position+1));
	name.setText(Util.UppercaseFirstLetters(data.get(position).username));
	points_tv.setText(data.get(position).total);
		// The entry id is parsed as an int before the comparison, so a non-numeric id throws
		// NumberFormatException here.
		if(Util.getUserID(scr)==Integer.parseInt(data.get(position).id))
	{
		
			rank_tv.setTextColor(Color.parseColor("#41b73e"));
			points.setTextColor(Color.parseColor("#41b73e"));
			name.setTextColor(Color.parseColor("#41b73e"));
			points_tv.setTextColor(Color.parseColor("#41b73e"));
		}

			// The progress bar is handed to the loader alongside the image view for that row.
			imageLoader[position].DisplayImage(data.get(position).profile_pic, UserImage[position], null, progressBar[position], 0, 0, null, true);
    	
		
		view[position].setId(position);
		// The view is stored as its own tag, so the branch below reads back the same object it
		// already holds.
		view[position].setTag(view[position]);	
		}
		else{
			view[position] = (View) view[position].getTag();
		}
		return view[position];
	}
}
