/*
 * Builds one list row per group member and lets the user tap members to add them to, or remove
 * them from, a selection list that lives on the activity. Each row is inflated once and kept in
 * per-position arrays, so convertView is ignored and rows are never recycled. The constructor
 * resets the activity's selection list, hides its create-group control, loads two animations and
 * empties a non-null challenge list. A tap on any row except the current user's toggles that
 * member's id in scr.selection_id, recolours the row and updates scr.from_addmember.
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

import com.Welveno.game.KMK.Data.GroupMemberDetails;
import com.Welveno.game.KMK.FriendsAndGroupActivity;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class Group_FriendListAdapter extends ArrayAdapter<GroupMemberDetails>
{
	Context con;
	ArrayList<GroupMemberDetails> data = new ArrayList<GroupMemberDetails>();
	LayoutInflater inflater;
	FriendsAndGroupActivity scr;
	
	/**
	 * Per-position caches sized from the list at construction, so every position passed to getView
	 * must stay below that starting size.
	 */
	View[] view;
	public LinearLayout[] list_container;
	ImageView[]  profile_pic;
	ImageView[]  on_off;
	TextView[]  name;
	TextView[]  adminview;
	
	ImageLoader[] img_download;
	public Animation animation2,animation;
	
	String Adminid;
	
	   public Group_FriendListAdapter(Context context, ArrayList<GroupMemberDetails> array, LayoutInflater inflater, FriendsAndGroupActivity scr,String adminid) 
	   {
		   super(context, R.layout.challenge_friend_list_container, array);
		   
		   this.con 			= context;
		   this.inflater		= inflater;
		   this.data			= array;
		   this.scr				= scr;
		   this.Adminid			= adminid;
		   
		   view 			= new View[array.size()];
		   list_container	= new LinearLayout[array.size()];
		   profile_pic		= new ImageView[array.size()];
		   on_off			= new ImageView[array.size()];
		   name				= new TextView[array.size()];
		   adminview		= new TextView[array.size()];
		   // A fresh empty list replaces the activity's selection, so ids chosen under an earlier
		   // adapter are dropped.
		   this.scr.selection_id	= null;
		   this.scr.selection_id	= new ArrayList<Integer>();
		   
		   img_download 	= new ImageLoader[array.size()];
		   
		   scr.create_group.setVisibility(View.INVISIBLE);
		   
		   animation2			= AnimationUtils.loadAnimation(scr, R.anim.from_middle_);
	       animation			= AnimationUtils.loadAnimation(scr, R.anim.from_middle);
	       
	       // Only a non-null challenge list is emptied; a null one stays null.
	       if(scr.challenge_frnd_data!=null)
	       {
	    	   scr.challenge_frnd_data			= null;
	    	   scr.challenge_frnd_data			= new ArrayList<>();
	       }
	   }

	   @Override
	   public View getView(final int position, View convertView, ViewGroup parent) 
	   {
		   // The first call for a position inflates and fills the row, and later calls return the
		   // cached view unchanged.
		   if(view[position] == null)
		   {
			   view[position] = inflater.inflate(R.layout.challenge_friend_list_container, null);
			   // The view id carries the row's position, which the click handler reads back with
			   // getId.
			   view[position].setId(position);		   
			   
			   on_off[position] 		= (ImageView) view[position].findViewById(R.id.status);
			   list_container[position] = (LinearLayout) view[position].findViewById(R.id.container);
			   name[position]			= (TextView) view[position].findViewById(R.id.name);
			   adminview[position]  	= (TextView) view[position].findViewById(R.id.adminview);		   
			   
			   name[position].setText(Util.UppercaseFirstLetters(data.get(position).FirstName + " " +data.get(position).LastName));
			   
			   // The admin label is shown only on the row whose member id equals the admin id
			   // passed to the constructor.
			   if(Adminid.equals(data.get(position).id))
			   {
				   adminview[position].setVisibility(View.VISIBLE);
			   }
			   else
			   {
				   adminview[position].setVisibility(View.GONE);
			   }
			   
			   
			   ImageView on_off 		= (ImageView) view[position].findViewById(R.id.status);

			   // Status 1 shows online, 2 shows playing, and any other value shows offline.
			   if(data.get(position).playingstatus == 1)
			   {
				   on_off.setImageResource(R.drawable.online);
			   }
			   else if(data.get(position).playingstatus == 2)
			   {
				   on_off.setImageResource(R.drawable.playing);
			   }
			   else
			   {
				   on_off.setImageResource(R.drawable.offline);
			   }
			 
			   profile_pic[position] 	= (ImageView) view[position].findViewById(R.id.profile_pic);
	    	   img_download[position] 	= new ImageLoader(con);
	    	   
	    	   // With a null URL no picture is requested, and the image view keeps whatever the
	    	   // layout gives it.
	    	   if(data.get(position).ProfilePicUrl!=null)
			   {
	    		   img_download[position].DisplayImage(data.get(position).ProfilePicUrl, profile_pic[position], null,null, 0, 0,null,true);
			   }
		   }
		   
		   // A new listener is attached on every getView call, including calls that return a
		   // cached row.
		   view[position].setOnClickListener(new View.OnClickListener() 
		   {
				@Override
				public void onClick(View v)
				{
					// v.getId will give you the position value
					int pos = v.getId();
					boolean contains = false;
					
					// The current user's own row ignores taps; ids are parsed as integers, so a
					// non-numeric id throws NumberFormatException.
					if(Integer.parseInt(data.get(pos).id.toString())!=(Util.getUserID(con)))
					{
						if(scr.selection_id.size()!=0)
						{
							for(int i=0; i<scr.selection_id.size(); i++)
							{
								// Linear scan of the selection: a match is removed and marks the
								// tap as a deselect.
								if(scr.selection_id.get(i)==Integer.parseInt(data.get(pos).id.toString()))
								{
									contains = true; 
									scr.selection_id.remove(i);
									break;
								}
							}
						}
					 
						// Example: the first tap on member 42 adds 42 and sets online_bg, and a
						// second tap removes 42 and sets ac_categ_cont_bg3.
						if(!contains)
						{
							scr.selection_id.add(Integer.parseInt(data.get(pos).id.toString()));
							list_container[pos].setBackgroundResource(R.drawable.online_bg);
						}
						else
						{
							list_container[pos].setBackgroundResource(R.drawable.ac_categ_cont_bg3);
						}
						
						// from_addmember becomes false only when the selection holds as many ids
						// as there are members, and true otherwise.
						if(scr.selection_id.size()==data.size())
						{
							scr.from_addmember		= false;
						}
						else
						{
							scr.from_addmember		= true;
						}
					}
				}
		   });
		   
		   return view[position];
	   }
}
