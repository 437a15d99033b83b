/*
 * Shows finale ticket offers from a list of Store_Data as carousel items and reflects each
 * ticket's purchase state. getView inflates carouselview_ticket_final once per position. It keeps
 * the container, status image, date and price views in per-position arrays, so a status can later
 * be changed in place. registered_for_finale picks between showing the price and a purchased or
 * registered image. setviewafterpurchased uses the stored views to switch a position to
 * registered, and writes status 1 into both this adapter's list and the activity's Data_Tickets.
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
import com.Welveno.game.KMK.StoreActivity;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class CustomAdapter_Ticket extends BaseAdapter {
	
	
	Context context;
	ArrayList<Store_Data> DetailsList;
	LayoutInflater inflater;
	
	View[] convertView;
	/**
	 * Kept so setviewafterpurchased can update the activity's Data_Tickets alongside this
	 * adapter's list.
	 */
	StoreActivity myctivity;
	LinearLayout[] ly_containetr ;
	ImageView[] ticketstatus ;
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
	 * All arrays take the list's current length, so the list must not grow while this adapter is
	 * in use.
	 */
	public CustomAdapter_Ticket(Context con, ArrayList<Store_Data> DetailsList ,StoreActivity myctivity,LayoutInflater inflater) {

		this.context=con;
		this.DetailsList=DetailsList;
		this.inflater=inflater;
		this.myctivity=myctivity;
		convertView=new View[DetailsList.size()];
		ly_containetr= new LinearLayout[DetailsList.size()] ;
		ticketstatus= new ImageView[DetailsList.size()] ;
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
	 * Counter shared across getView calls; the branches below reset it to cycle 0, 1, 2.
	 */
	int count=0;
	
	@Override
	public View getView(int position, View convertView1, ViewGroup parent) {
		
		if(convertView[position]==null)
		{
			convertView[position] =inflater.inflate(R.layout.carouselview_ticket_final, null);
			
			
			ly_containetr[position]=(LinearLayout) convertView[position].findViewById(R.id.ly_container);
			// Every branch sets the same selector. At count 2 it is set to -1, and the increment
			// at the end of getView brings it back to 0.
			if(count==0)
			ly_containetr[position].setBackgroundResource(R.drawable.selector_ticket);
			else if(count==1)
				ly_containetr[position].setBackgroundResource(R.drawable.selector_ticket);
			
			else if(count==2)
				{ly_containetr[position].setBackgroundResource(R.drawable.selector_ticket);count=-1;}
			
			date[position]=(TextView) convertView[position].findViewById(R.id.date);
			rupees[position]=(TextView) convertView[position].findViewById(R.id.rupees);
			ticketstatus[position]=(ImageView) convertView[position].findViewById(R.id.ticketstatus);
			
			
			// -1: not bought, 0: bought, 1: registered for the finale
			if(DetailsList.get(position).registered_for_finale ==-1)
			{
			// Status -1: the price is shown and the status image is removed from the layout.
			ticketstatus[position].setVisibility(View.GONE);
			rupees[position].setVisibility(View.VISIBLE);
			}
			
			else if(DetailsList.get(position).registered_for_finale ==0)
				{
				// Status 0: the purchased image replaces the price. A status outside -1, 0 and 1
				// leaves both views as inflated.
				ticketstatus[position].setVisibility(View.VISIBLE);
				ticketstatus[position].setImageResource(R.drawable.purchased);
				rupees[position].setVisibility(View.GONE);
				}
			else if(DetailsList.get(position).registered_for_finale ==1)
				{
				ticketstatus[position].setVisibility(View.VISIBLE);
				ticketstatus[position].setImageResource(R.drawable.alreadyregistered);
				rupees[position].setVisibility(View.GONE);
				}
				
			
			
			
			// The first finale date is reformatted by Util.GetCHange_Date_Formate; an empty
			// Finale_Dates list throws IndexOutOfBoundsException.
			date[position].setText(Util.GetCHange_Date_Formate(DetailsList.get(position).Finale_Dates.get(0).finale_date));
			rupees[position].setText(DetailsList.get(position).price);
			convertView[position].setTag(position+"");
			
		}
		
		
		// Runs on every call, cached or not, so the background cycle follows call order, not
		// position.
		count++;
		 return convertView[position];
	}
 
	
	public void freeMemory()
	{
		System.gc();
	  		try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Needs getView to have built position pos already; otherwise ticketstatus[pos] is null and
	 * this throws NullPointerException. It edits the cached views directly, with no
	 * notifyDataSetChanged call.
	 */
	public void setviewafterpurchased(int pos)
	{
		ticketstatus[pos].setVisibility(View.VISIBLE);
		ticketstatus[pos].setImageResource(R.drawable.alreadyregistered);
		rupees[pos].setVisibility(View.GONE);
		// Both lists are set to 1 by index pos, so pos must be valid in Data_Tickets as well as
		// DetailsList.
		this.myctivity.Data_Tickets.get(pos).registered_for_finale=1;
		this.DetailsList.get(pos).registered_for_finale=1;
		
	}
	
}
