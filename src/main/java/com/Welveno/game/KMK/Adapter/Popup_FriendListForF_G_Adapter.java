/*
 * Builds one row per contact for a friend-picking popup and lets the user toggle rows into the
 * popup's shared selection_id list. Each row is inflated once and cached by position in parallel
 * arrays, so convertView is ignored and rows are never recycled. A row's view id equals its
 * position, and a click adds or removes that id in selection_id, which the constructor resets. At
 * most nine ids are held, and selected rows get a different background.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Welveno.game.KMK.Data.Contacts;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.SelectFriendList_Popup;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class Popup_FriendListForF_G_Adapter extends ArrayAdapter<Contacts> 
{
	Context con;
	LayoutInflater inflater;
	View[] view;
	ArrayList<Contacts> data=new ArrayList<Contacts>();
	LinearLayout list_container[];
	ImageView profile_pic[];
	ImageView on_off[];
	TextView name[];
	SelectFriendList_Popup scr;
	ImageLoader img_download[];
	
	public Popup_FriendListForF_G_Adapter(Context con, ArrayList<Contacts> data, LayoutInflater inflater, SelectFriendList_Popup DiscoverFriendListScr) 
	{
		super(con,R.layout.challenge_friend_list_container,data);
		this.con=con;
		this.inflater=inflater;
		this.data=data;
		this.scr=DiscoverFriendListScr;
		// All per-row arrays are sized from the list at construction, so the list must not grow
		// afterwards or getView would index past their ends.
		view=new View[data.size()];
		list_container=new LinearLayout[data.size()];
		profile_pic=new ImageView[data.size()];
		on_off=new ImageView[data.size()];
		name=new TextView[data.size()];
		DiscoverFriendListScr.selection_id=null;
		// The popup's selection starts empty for each new adapter, so ids from an earlier list do
		// not carry over.
		DiscoverFriendListScr.selection_id=new ArrayList<Integer>();
		img_download=new ImageLoader[data.size()];
		// challenge_frnd_data is replaced by an empty list only when it already exists; a null
		// value stays null.
		if(DiscoverFriendListScr.challenge_frnd_data!=null)
		{
			DiscoverFriendListScr.challenge_frnd_data=null;			
			
			DiscoverFriendListScr.challenge_frnd_data=new ArrayList<>();
		}
	
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// Only the first call for a position builds the row; later calls return the cached view,
		// so the status icon and name are not refreshed from data.
		if(view[position]==null)
		{
			view[position] = inflater.inflate(R.layout.challenge_friend_list_container, null);
			view[position].setId(position);
			
			on_off[position]=(ImageView) view[position].findViewById(R.id.status);
			// current_status 1 shows online, 2 shows playing, and any other value shows offline.
			if(data.get(position).current_status==1)
			{
				on_off[position].setImageResource(R.drawable.online);
			}
			else if(data.get(position).current_status==2)
			{
				on_off[position].setImageResource(R.drawable.playing);
			}
			else
			{
				on_off[position].setImageResource(R.drawable.offline);
			}
			
			list_container[position]=(LinearLayout) view[position].findViewById(R.id.container);
			name[position]=(TextView) view[position].findViewById(R.id.name);
			name[position].setText(Util.UppercaseFirstLetters(data.get(position).name));
			profile_pic[position]=(ImageView) view[position].findViewById(R.id.profile_pic);
			img_download[position]=new ImageLoader(con);
			
			if(data.get(position).photo!=null)
			{
				img_download[position].DisplayImage(data.get(position).photo,profile_pic[position], null, null, 0, 0, null, true);
			}
		}
		
		// The listener is attached again on every call and replaces the previous one, so each row
		// has exactly one.
		view[position].setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				
				// The view id was set to the position, so id indexes both the selection list
				// values and list_container.
				int id=v.getId();
				if(scr.selection_id.contains(id))
				{
					// get(i) is unboxed for the comparison, so values are compared; remove(i)
					// takes an int and removes by index, not by value.
					for(int i=0;i<scr.selection_id.size();i++)
					{
						if(scr.selection_id.get(i)==id)
						{	
							scr.selection_id.remove(i);
							list_container[id].setBackgroundResource(R.drawable.ac_categ_cont_bg3);
						}
					}						
				}
				else
				{
					// At most 9 friends can be selected
					if(scr.selection_id.size()>8)
					{
						// With nine ids already held, the tap is refused and only a toast is
						// shown; the background stays unchanged.
						Toast.makeText(con,"Friend list should not be greater than 9",Toast.LENGTH_SHORT).show();
					}
					else
					{
						scr.selection_id.add(id);
						list_container[id].setBackgroundResource(R.drawable.online_bg);
						
					}
				}
			}
		});
		
		return view[position];
	}

}
