/*
 * Shows a leaderboard in which each row gets a rank from its list position, a name, a points total
 * and a profile picture loaded through ImageLoader. Each row is inflated once and cached in
 * view[position], so convertView is unused and later changes to data do not reach rows already
 * built. The row whose id matches the id from Util.getUserID has its texts coloured green.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.LeaderBoard_Data;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.ScoreBoardActivity;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class ScoreBoard_Adapter extends ArrayAdapter<LeaderBoard_Data> 
{
	Context con;
	LayoutInflater inflater;
	View[] view;
	private ArrayList<LeaderBoard_Data> data=new ArrayList<LeaderBoard_Data>();
	ImageView UserImage[];
	
	/**
	 * Image Loader
	 */
	ProgressBar progressBar[];
	ImageLoader imageLoader[];
	Animation animationIn;
	ScoreBoardActivity scr;

	public ScoreBoard_Adapter(Context con, ArrayList<LeaderBoard_Data> data, LayoutInflater inflater, ScoreBoardActivity scr) 
	{
		super(con,R.layout.group_list_container,data);
		this.con=con;
		this.inflater=inflater;
		this.data=data;
		this.scr=scr;
		
		// One slot per entry; a null slot in view means that row has not been built yet.
		view=new View[data.size()];
		UserImage=new ImageView[data.size()];
		progressBar=new ProgressBar[data.size()];
		imageLoader=new ImageLoader[data.size()];	
	}

	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		if(view[position]==null)
		{
			// Both branches inflate the same layout, so even and odd rows look the same.
			if(position%2==0)
			{
				view[position] = inflater.inflate(R.layout.scoreboardactivity_list_container, null);
			}
			else
			{
				view[position] = inflater.inflate(R.layout.scoreboardactivity_list_container, null);		
			}
			
			UserImage[position]=(ImageView)view[position].findViewById(R.id.profilepic);
			view[position].setId(position);
			// Each row gets its own ImageLoader, and its progress bar is handed to DisplayImage
			// together with the picture.
			imageLoader[position]=new ImageLoader(con);
			progressBar[position]=(ProgressBar) view[position].findViewById(R.id.progressBarleaderboard);
			TextView name=(TextView) view[position].findViewById(R.id.name);
			TextView rank_tv=(TextView) view[position].findViewById(R.id.rank_tv);
			TextView points_tv=(TextView) view[position].findViewById(R.id.points_tv);
			// Rank is position plus one, so the first entry reads 1; the order of data alone
			// decides the rank.
			rank_tv.setText(new StringBuilder(String.valueOf(position+1)).toString());
			name.setText(Util.UppercaseFirstLetters(data.get(position).username));
			points_tv.setText(data.get(position).total);
			// The id is parsed with Integer.parseInt, so a non-numeric id throws
			// NumberFormatException out of getView.
			TextView points=(TextView) view[position].findViewById(R.id.points);			
			// Highlight the current user's own row
			if(Util.getUserID(scr)==(Integer.parseInt(data.get(position).id)))
			{
				// Rank, name, points value and points label all turn green; every other row keeps
				// the layout's colours.
				rank_tv.setTextColor(Color.parseColor("#41b73e"));
				name.setTextColor(Color.parseColor("#41b73e"));
				points_tv.setTextColor(Color.parseColor("#41b73e"));
				points.setTextColor(Color.parseColor("#41b73e"));
			}
			
			
			/**
			 * Image Loader
			 */
			imageLoader[position].DisplayImage(data.get(position).profile_pic, UserImage[position], null, progressBar[position], 0, 0, null,true);
			
		}		
		
		return view[position];
	}
}
