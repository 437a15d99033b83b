/*
 * Shows a contact list inside the add-member popup, where tapping a row toggles it in the popup's
 * selection_id list and recolours the row. Setup and row building follow the challenge list:
 * per-position arrays sized from the list, a reset of the popup's selection list, and each row
 * inflated once and cached. A new selection is accepted only while the current group's member
 * count plus the rows already selected stays at or under nine. There is no footer handling here.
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

import com.Welveno.game.KMK.Data.Contacts;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.Popups.AddMemberFriendList_Popup;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class Popup_AddMemberFriendList_Adapter extends ArrayAdapter<Contacts> {

ArrayList<Contacts> data=new ArrayList<Contacts>();
Context con;
LayoutInflater inflater;
View[] view;
/**
 * Row containers are kept by position so the click handler can recolour a row from its id alone.
 */
LinearLayout []list_container;
ImageView []profile_pic,on_off;
TextView []name;
ImageLoader[] img_download;
AddMemberFriendList_Popup scr;
public Popup_AddMemberFriendList_Adapter(Context context, ArrayList<Contacts> data, LayoutInflater inflater,AddMemberFriendList_Popup scr) {
		super(context, R.layout.challenge_friend_list_container, data);
		this.con=context;
		this.inflater=inflater;	
		this.data=data;
		this.scr=scr;
		view=new View[data.size()];
		this.list_container=new LinearLayout[data.size()];
		this.profile_pic=new ImageView[data.size()];
		this.on_off=new ImageView[data.size()];
		this.name=new TextView[data.size()];
		// A new adapter starts the popup with no selected indexes.
		scr.selection_id=null;
		scr.selection_id=new ArrayList<Integer>();
		img_download=new ImageLoader[data.size()];
		// challenge_frnd_data is reset to an empty list only when it is non-null.
		if(scr.challenge_frnd_data!=null)
		{
			scr.challenge_frnd_data=null;
			scr.challenge_frnd_data=new ArrayList<>();
		}
		
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Rows are built once per position and reused; convertView is not used.
		if(view[position] == null)
		{
		
				view[position] = inflater.inflate(R.layout.challenge_friend_list_container, null);
				// The position becomes the view id and is read back in onClick as the index into
				// list_container.
				view[position].setId(position);
				on_off[position]= (ImageView) view[position].findViewById(R.id.status);
				// A status of 1 means online, 2 means playing, and any other value means offline.
				if(data.get(position).current_status==1)
				{
					on_off[position].setImageResource(R.drawable.online);
				}
				else if(data.get(position).current_status==2)
				on_off[position].setImageResource(R.drawable.playing);
				else
				on_off[position].setImageResource(R.drawable.offline);
               
				list_container[position]= (LinearLayout) view[position].findViewById(R.id.container);
				
				name[position]= (TextView) view[position].findViewById(R.id.name);
				name[position].setText(Util.UppercaseFirstLetters(data.get(position).name));
				profile_pic[position]= (ImageView) view[position].findViewById(R.id.profile_pic);
				img_download[position]=new ImageLoader(con);
				if(data.get(position).photo!=null)
				{
					img_download[position].DisplayImage(data.get(position).photo,profile_pic[position],null,null,0,0,null,true);
				}
			}
			// The listener is set again on every getView call and replaces the previous one.
			view[position].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int id=v.getId();
					// Deselecting always succeeds and removes the single matching entry, restoring
					// the default background.
					if(scr.selection_id.contains(id))
					{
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
						// Only select while the group's members plus the selection stay within the limit
						if(scr.data_old.get(scr.FriendsAndGroupActivity.index).UserData.size()+scr.selection_id.size()<=9)
						{
						// Worked example: a group with 7 members allows a new pick while the
						// selection holds 0, 1 or 2 entries, so at most 3 rows can be chosen;
						// further taps are silently ignored.
						scr.selection_id.add(id);
						list_container[id].setBackgroundResource(R.drawable.online_bg);
						}
					}
				}
			});

			return view[position];
		}
		
		
	
	}
