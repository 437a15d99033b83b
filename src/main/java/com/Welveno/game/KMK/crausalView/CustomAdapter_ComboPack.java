/*
 * Shows combo pack offers from a list of Store_Data as carousel items, one cached view per
 * position. Its arrays are sized from the list at construction. getView inflates
 * combopack_container once per position and fills the first finale date, the price and the booster
 * value from that entry. Repeat calls return the stored view untouched, and every call, cached or
 * not, adds one to count.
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

public class CustomAdapter_ComboPack extends BaseAdapter {
	
	
	Context context;
	ArrayList<Store_Data> DetailsList;
	LayoutInflater inflater;
	
	View[] convertView;
	
	TextView[] booster_count;
	TextView[] date ;
	TextView[] rupees ;
	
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
	 * Arrays are sized from the list's current length; positions beyond it make getView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public CustomAdapter_ComboPack(Context con, ArrayList<Store_Data> DetailsList ,LayoutInflater inflater) {

		this.context=con;
		this.DetailsList=DetailsList;
		this.inflater=inflater;
		convertView=new View[DetailsList.size()];
		booster_count= new TextView[DetailsList.size()] ;
		date= new TextView[DetailsList.size()] ;
		rupees = new TextView[DetailsList.size()] ;
	}

	@Override
	public int getCount() {
		return (DetailsList.size());
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	 
	/**
	 * Counts every getView call, including calls that return an already built view.
	 */
	int count=0;
	
	@Override
	public View getView(int position, View convertView1, ViewGroup parent) {
		
		// Only the first call for a position builds and fills its view; convertView1 from the
		// Gallery is never reused.
		if(convertView[position]==null)
		{
			convertView[position] =inflater.inflate(R.layout.combopack_container, null);
			
			
			booster_count[position]=(TextView) convertView[position].findViewById(R.id.booster_count);
			date[position]=(TextView) convertView[position].findViewById(R.id.date);
			rupees[position]=(TextView) convertView[position].findViewById(R.id.rupees);
			
			
			// Reads the first element of Finale_Dates, so an entry with an empty list throws
			// IndexOutOfBoundsException here.
			date[position].setText(DetailsList.get(position).Finale_Dates.get(0).finale_date);
			rupees[position].setText(DetailsList.get(position).price);
			booster_count[position].setText(DetailsList.get(position).booster_value);
		 
			// The tag holds the position as a string, for example "0" for the first item.
			convertView[position].setTag(position+"");
			
		}
		
		
		count++;
		 return convertView[position];
	}
 
	
	public void freeMemory()
	{
		 
		// Requests collection and calls finalize directly, printing any Throwable instead of
		// rethrowing it.
		System.gc();
	  		try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}
	
	
}
