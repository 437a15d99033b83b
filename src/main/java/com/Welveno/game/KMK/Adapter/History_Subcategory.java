/*
 * Shows one row per subcategory, with its name, a progress bar set from played_percentage and a
 * thumbnail loaded from its image URL. Each row is built on its first request and cached in
 * per-position arrays sized from the starting list, so convertView is ignored. The title is taken
 * from the item's name after it passes through Util.UppercaseFirstLetters. The desc and read_more
 * arrays are declared but never filled.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.SubCategoryData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.MyProfileActivity;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class History_Subcategory extends ArrayAdapter<SubCategoryData> 
{

	Context con;
	private ArrayList<SubCategoryData> data = new ArrayList<SubCategoryData>();
	
	LayoutInflater inflater;
	MyProfileActivity scr;
	
	View[] view;
	ImageView[] thumbnail;
	ImageView[] read_more;
	TextView[] title;
	TextView[] desc;
	ProgressBar[] bars;
	
	ImageLoader[] img_download;
	
	   public History_Subcategory(Context context, ArrayList<SubCategoryData> array, LayoutInflater inflater, MyProfileActivity scr) 
	   {
		   super(context, R.layout.histor_container, array);
		   
		   con 					= context;
		   this.inflater		= inflater;
		   this.data 			= array;
		   this.scr				= scr;
		   
		   view 				= new View[array.size()];
		   thumbnail 			= new ImageView[array.size()];
		   title 				= new TextView[array.size()];
		   desc 				= new TextView[array.size()];
		   bars					= new ProgressBar[array.size()];
		   img_download 		= new ImageLoader[array.size()];   
	   }

	   @Override
	   public View getView(final int position, View convertView, ViewGroup parent) 
	   {
		   // Cached rows are returned as they are, so changes made later to an item do not reach a
		   // row that has already been built.
		   if(view[position] == null)
		   {
			   // With no parent, the layout parameters on the row's XML root are not applied when
			   // it is inflated.
			   view[position] = inflater.inflate(R.layout.histor_container, null,false);		   
			   thumbnail[position] 	= (ImageView) view[position].findViewById(R.id.category_icon);  
			   	
			   bars[position] 			= (ProgressBar) view[position].findViewById(R.id.progressBarToday);
			   // The secondary bar is fixed at 100 as a full track, while the primary shows
			   // played_percentage; for example, 40 fills 40 on that scale.
			   bars[position].setSecondaryProgress(100); 	
			   bars[position].setProgress(data.get(position).played_percentage);	
			   
			   title[position] = (TextView) view[position].findViewById(R.id.category_name);
			   title[position].setText(Util.UppercaseFirstLetters(data.get(position).subcategory_name));
			   
			   img_download[position] 	= new ImageLoader(con);
			   // The image is requested even when the URL is null, and each row gets its own
			   // ImageLoader.
			   img_download[position].DisplayImage(data.get(position).subcategory_img_url, thumbnail[position],null, null, 0, 0,null,true);	   
		   }
		   return view[position];
	   }


}
