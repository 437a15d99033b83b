/*
 * Shows one history row per item, with a progress bar on each. Each row is inflated once and
 * cached by position, so convertView is ignored. Each row's progress comes from its index, not
 * from the item, and no text or picture is filled in. The click and animation listener methods
 * have empty bodies.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Profile_history;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.MyProfileActivity;
import com.Welveno.game.KMK.R;

import java.util.ArrayList;

public class History_Profile_ListAdapter extends ArrayAdapter<Profile_history> implements View.OnClickListener,Animation.AnimationListener 
{
	Context con;
	private ArrayList<Profile_history> data = new ArrayList<Profile_history>();
	
	LayoutInflater inflater;
	MyProfileActivity scr;
	
	View[] view;
	ImageView[] thumbnail;
	TextView[] title;
	ProgressBar[] progress;
	
	Animation animationIn;
	ImageLoader[] img_download;
	
	   public History_Profile_ListAdapter(Context context, ArrayList<Profile_history> array, LayoutInflater inflater, MyProfileActivity scr) 
	   {
		   super(context, R.layout.histor_container, array);
		   
		   con 				= context;
		   this.inflater			= inflater;
		   this.data 			= array;
		   this.scr				= scr;
		   
		   // Caches sized once from the starting list, so positions must stay below that size.
		   view 			= new View[array.size()];
		   thumbnail 		= new ImageView[array.size()];
		   title 			= new TextView[array.size()];
		   progress			= new ProgressBar[array.size()];
		   img_download 	= new ImageLoader[array.size()];   
	   }

	   @Override
	   public View getView(final int position, View convertView, ViewGroup parent) 
	   {
		   // A row is built only on its first request, and later requests return the same view.
		   if(view[position] == null)
		   {
			   view[position] = inflater.inflate(R.layout.histor_container, null);		   
			   thumbnail[position] 	= (ImageView) view[position].findViewById(R.id.category_icon);  
			   	
			   progress[position] 		= (ProgressBar) view[position].findViewById(R.id.progressBarToday);
			   // The secondary progress is fixed at 100, while the primary is five times the row
			   // index; for example, row 4 shows 20.
			   progress[position].setSecondaryProgress(100); 
			   progress[position].setProgress(position*5);
			   
			   title[position] = (TextView) view[position].findViewById(R.id.category_name);
			   
			   // A loader is created for the row, but no image is requested through it here.
			   img_download[position] 	= new ImageLoader(con);

			   // The view id stores the row's position.
			   view[position].setId(position);			
		   }
		   return view[position];
	   }

		/**
		 * This and the three animation callbacks below satisfy the implemented listener interfaces
		 * and do nothing.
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
