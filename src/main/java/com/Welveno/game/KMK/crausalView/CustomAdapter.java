/*
 * Shows booster offers from a list of Store_Data as carousel items, one per entry. The constructor
 * sizes one array for the views and one for each text field to the list's length at that moment.
 * getView inflates carouselview_booster the first time a position is asked for, fills it from that
 * entry, and stores it. Later calls return the stored view unchanged, so changes to an entry after
 * its first display do not show.
 */
package com.Welveno.game.KMK.crausalView;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Store_Data;
import com.Welveno.game.KMK.R;

import java.util.ArrayList;

public class CustomAdapter extends BaseAdapter {
	
	
	Context context;
	ArrayList<Store_Data> DetailsList;
	LayoutInflater inflater;
	
	// One cached view per position; views are never recycled.
	View[] convertView;
	
	TextView[] count_nos ;
	TextView[] rupees ;
	TextView[] booster_txt;
	boolean dialogSelect,dialogCreate;
	Dialog dialogSelectPlaylist,
	dialogCreatePlaylist;
	EditText playlistName;
	RadioGroup playlistGroup;
	LinearLayout linear,radioTextLinear;
	RadioButton[] rb;
	TextView[] textView;
	ImageView  selectCancelBtn,selectDoneBtn,closeBtn,createCancelBtn,
	createDoneBtn;
	int totalPlaylist=0;
	int num=0;
	RadioButton selectedRadio;
	/**
	 * Every array is sized from DetailsList.size() now, so if the list grows later, getView for a
	 * new position throws ArrayIndexOutOfBoundsException.
	 */
	public CustomAdapter(Context con, ArrayList<Store_Data> DetailsList ,LayoutInflater inflater) {

		this.context=con;
		this.DetailsList=DetailsList;
		this.inflater=inflater;
		convertView=new View[DetailsList.size()];
		count_nos= new TextView[DetailsList.size()] ;
		rupees= new TextView[DetailsList.size()] ;
		booster_txt = new TextView[DetailsList.size()] ;
	}

	@Override
	public int getCount() {
		return (DetailsList.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the Store_Data at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView1, ViewGroup parent) {
		
		// The Gallery's offered convertView1 is ignored, so each position keeps its own view, and
		// memory grows with the number of positions shown.
		if(convertView[position]==null)
		{
			// With a null root the view is not attached to the parent, and layout params from the
			// XML root are not resolved against it.
			convertView[position] =inflater.inflate(R.layout.carouselview_booster, null);
			
			
			count_nos[position]=(TextView) convertView[position].findViewById(R.id.count_nos);
			booster_txt[position]=(TextView) convertView[position].findViewById(R.id.booster_txt);
			rupees[position]=(TextView) convertView[position].findViewById(R.id.rupees);
			
			
			
			
			booster_txt[position].setText(DetailsList.get(position).scheme_name);
			rupees[position].setText(DetailsList.get(position).price);
			count_nos[position].setText(DetailsList.get(position).booster_value);
		 
			// The tag is the position as a string, for example "3" for the fourth item.
			convertView[position].setTag(position+"");
			
		}
		
		 return convertView[position];
	}
 
	
	public void freeMemory()
	{
		// Asks for a collection, then calls finalize directly; any Throwable it throws is printed
		// and swallowed.
		System.gc();
	  		try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}
	
	
}
