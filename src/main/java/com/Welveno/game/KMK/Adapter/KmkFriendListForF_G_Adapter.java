/*
 * Shows the same contact rows as the challenge list, with a status icon, a capitalised name and a
 * photo, for the FriendsAndGroupActivity, but attaches no click handling. The constructor sizes
 * the per-row arrays to the list, resets the activity's selection list, and loads two animations
 * that it exposes publicly. getView inflates and fills each row once, then returns the cached view
 * for that position.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Contacts;
import com.Welveno.game.KMK.FriendsAndGroupActivity;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class KmkFriendListForF_G_Adapter extends ArrayAdapter<Contacts> {

ArrayList<Contacts> data=new ArrayList<Contacts>();
Context con;
LayoutInflater inflater;
View[] view;
/**
 * Public, unlike the other row arrays, so code outside the adapter can reach a row's container by
 * its position.
 */
public	LinearLayout []list_container;
ImageView []profile_pic,on_off;
TextView []name;
ImageLoader[] img_download;
FriendsAndGroupActivity scr;
public boolean enablebutton;
public Animation animation;
public Animation animation2;
public KmkFriendListForF_G_Adapter(Context context, ArrayList<Contacts> data, LayoutInflater inflater,FriendsAndGroupActivity scr) {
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
		// Each new adapter leaves the activity with an empty selection list.
		scr.selection_id=null;
		scr.selection_id=new ArrayList<Integer>();
		img_download=new ImageLoader[data.size()];
		// A null challenge_frnd_data stays null; only an existing list is replaced with an empty
		// one.
		if(scr.challenge_frnd_data!=null)
		{
			scr.challenge_frnd_data=null;
			scr.challenge_frnd_data=new ArrayList<>();
		}
		 // Both animations are loaded once from the activity's context: from_middle_ goes into
		 // animation2 and from_middle into animation.
		 animation2 = AnimationUtils.loadAnimation(scr,R.anim.from_middle_); 
		 animation = AnimationUtils.loadAnimation(scr,R.anim.from_middle); 
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is ignored; rows are built once per position, so positions must stay below
		// the list size given to the constructor.
		if(view[position] == null)
		{
		
				view[position] = inflater.inflate(R.layout.challenge_friend_list_container, null);
				// The view id is set to the position, matching the scheme the selectable adapters
				// use to find a row's index.
				view[position].setId(position);
				on_off[position]= (ImageView) view[position].findViewById(R.id.status);
				// Status 1 maps to online, 2 to playing, and anything else to offline.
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
				// When photo is null, no load starts and the layout's default image remains.
				if(data.get(position).photo!=null)
				{
					img_download[position].DisplayImage(data.get(position).photo,profile_pic[position],null,null,0,0,null,true);
				}
			}
			return view[position];
		}
		
		
	
	}
