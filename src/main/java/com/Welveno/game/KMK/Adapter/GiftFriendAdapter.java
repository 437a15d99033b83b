/*
 * Shows group members as gift recipients, each with a name and a lazily loaded profile picture,
 * and records the chosen member's id in the store screen's giftFriendId. Each row's holder and
 * view are created on first request and kept in a per-position array sized at construction. A tap
 * on a row, or a selection reported through onItemSelected, highlights that row, resets the
 * background of every other drawn row and stores the member id parsed as an integer.
 */
package com.Welveno.game.KMK.Adapter;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.GroupMemberDetails;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.StoreActivity;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class GiftFriendAdapter implements ListAdapter,AdapterView.OnItemSelectedListener {
	
	ArrayList<GroupMemberDetails>data=new ArrayList<GroupMemberDetails>();
	StoreActivity con;
	LayoutInflater inflater;
	boolean flag=false;
	/**
	 * Indexed by position; an entry stays null until that row is first drawn.
	 */
	MyHolder[]MyHolder;
	
	public class MyHolder{
		
		TextView UserNAme;
		ImageView ProfilePic;
		View convertView;
		ImageLoader img_download;
		
	}
	TextView[]name;
	
	public GiftFriendAdapter(StoreActivity storeActivity,
			ArrayList<GroupMemberDetails> data, LayoutInflater inflat) {
	 con=storeActivity;
	 this.inflater = inflat;
	 this.data=data;
	 MyHolder=new MyHolder[data.size()];
	}

	/**
	 * Observers are not kept, so this adapter never notifies a list of data changes.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// On later calls the holder is read back from its view's tag, which is the same object,
		// and the cached view is returned; the list's convertView is not used.
		if (MyHolder[position] == null) {

			MyHolder[position] = new MyHolder();
			convertView = inflater.inflate(R.layout.giftafriendadapter,null);

			MyHolder[position].UserNAme = (TextView) convertView.findViewById(R.id.username);
			MyHolder[position].UserNAme.setText(Util
					.UppercaseFirstLetters(data.get(position).FirstName
							+ " " + data.get(position).LastName));

			MyHolder[position].ProfilePic = (ImageView) convertView.findViewById(R.id.usreprofile);
			MyHolder[position].img_download = new ImageLoader(con);

			if (data.get(position).ProfilePicUrl != null) {
				MyHolder[position].img_download.DisplayImage(data.get(position).ProfilePicUrl,MyHolder[position].ProfilePic, null,null, 0, 0, null, true);
			}

			MyHolder[position].convertView = convertView;
			MyHolder[position].convertView.setId(position);
			MyHolder[position].convertView.setTag(MyHolder[position]);
			MyHolder[position].convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Every other row gets the plain background; the try skips rows whose holder
					// is still null because they were never drawn.
					for (int i = 0; i < data.size(); i++) {
						

						try{
							
						if (v.getId() != i){
							MyHolder[i].convertView.setBackgroundResource(R.drawable.purchase_store_content_bg);

						}
					 }catch(Exception e){}
					}

					MyHolder[v.getId()].convertView.setBackgroundResource(R.drawable.purchase_store_content_bg_selection);
					// The member id must be numeric, otherwise parseInt throws inside the click
					// handler.
					con.giftFriendId=Integer.parseInt(data.get(v.getId()).id);
				
			  }
		   });
			
		}else
			MyHolder[position]=(MyHolder) MyHolder[position].convertView.getTag();
		
    	
		return MyHolder[position].convertView;

	}

	@Override
	public int getItemViewType(int position) {
		// Every position is its own view type, and the type count covers data.size(), so ListView
		// never hands one row's view to another.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs at least one view type, so an empty list still reports 1.
		return Math.max(1, data.size());
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even when there are zero members.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Every row reports itself disabled, so choosing a member goes through the row's own click
	 * listener set in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Same pattern as the row click, but other rows turn transparent and the chosen row uses
		// redcolor; MyHolder[position] must already exist when this runs.
		for (int i = 0; i < data.size(); i++) {
			

			if (position != i) {
				 
				 try{
					 
					 MyHolder[i].convertView.setBackgroundResource(android.R.color.transparent);
				 } catch(Exception e){}
			  }
		}

		MyHolder[position].convertView.setBackgroundResource(R.color.redcolor);
		con.giftFriendId=Integer.parseInt(data.get(position).id);
	
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

}
