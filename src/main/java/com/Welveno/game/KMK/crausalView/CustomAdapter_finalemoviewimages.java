/*
 * Shows a list of image sources as carousel items, one cached view per position. getView inflates
 * moview_sho_pics on a position's first request and passes that position's string to an
 * ImageLoader, along with the view's banner image and progress bar. Later calls return the stored
 * view without loading again. The view array is sized from the list at construction.
 */
package com.Welveno.game.KMK.crausalView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.Welveno.game.KMK.FinalFinaleGamePlayActivity;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;

import java.util.ArrayList;

public class CustomAdapter_finalemoviewimages extends BaseAdapter {
	
	
	Context context;
	ArrayList<String> CenterImages_Data;
	LayoutInflater inflater;
	
	View[] convertView;
	FinalFinaleGamePlayActivity myctivity;

	ImageView[] ticketstatus ;
	 
	/**
	 * The activity is kept only to build an ImageLoader for each new item.
	 */
	public CustomAdapter_finalemoviewimages(Context con, ArrayList<String> CenterImages_Data,FinalFinaleGamePlayActivity myctivity,LayoutInflater inflater) {

		this.context=con;
		this.CenterImages_Data=CenterImages_Data;
		this.inflater=inflater;
		this.myctivity=myctivity;
		convertView=new View[CenterImages_Data.size()];
		
	}

	@Override
	public int getCount() {
		return (CenterImages_Data.size());
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView1, ViewGroup parent) {
		
		// convertView1 from the Gallery is ignored; each position builds its own view once and
		// keeps it.
		if(convertView[position]==null)
		{
			convertView[position] =inflater.inflate(R.layout.moview_sho_pics, null);
			
			
			ImageView bannerimage=(ImageView) convertView[position].findViewById(R.id.bannerimage);
			ProgressBar progressBar1=(ProgressBar) convertView[position].findViewById(R.id.progressBar1);
			
			// A new loader is created for each position the first time it is displayed.
			ImageLoader loder=new ImageLoader(myctivity);
			 
			// The string at this position is the image source; progressBar1 is handed to the
			// loader with the target ImageView.
			loder.DisplayImage(CenterImages_Data.get(position), bannerimage,null,progressBar1,0,0,null,false);
			
		}
		
		
		
		 return convertView[position];
	}
 
	
	public void freeMemory()
	{
		// Requests garbage collection and calls finalize directly, printing any Throwable it
		// throws.
		System.gc();
	  		try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}
	
}
