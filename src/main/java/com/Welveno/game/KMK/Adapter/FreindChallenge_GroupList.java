/*
 * Shows a list of groups for picking one to challenge; each row has the group's name, a member
 * count and a collapsible panel listing the members. Rows are built once per position and cached
 * in arrays sized from the list at construction, and convertView is ignored. Tapping a row selects
 * or clears it by writing its position into the activity's GroupId. The activity's footer is shown
 * while GroupId is non-empty and hidden when it is empty. Tapping a row's button opens its member
 * panel and closes every other one.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.ChallengeFriendsActivity;
import com.Welveno.game.KMK.Data.GroupDetails_Data;
import com.Welveno.game.KMK.Data.GroupMemberDetails;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class FreindChallenge_GroupList extends ArrayAdapter<GroupDetails_Data>{
	
	private ArrayList<GroupDetails_Data> data = new ArrayList<GroupDetails_Data>();
	/**
	 * Per-position arrays index-aligned with data; an entry is null until its row is first
	 * inflated.
	 */
	View view[];
	Context con;
	LayoutInflater inflater;
	LinearLayout subcontainer[];
	TextView groupname[];
	TextView countmember[];
	ChallengeFriendsActivity scr;
	RelativeLayout main_ly1[];
	Animation animationIn;
	ImageView radiobtn[];

	public FreindChallenge_GroupList(Context context,ArrayList<GroupDetails_Data> data,LayoutInflater inflater,ChallengeFriendsActivity scr) {
		super(context,R.layout.group_list_container,data);
		
		this.con = context;
		this.inflater= inflater;
		this.data=data;
		this.scr = scr;
		view=new View[data.size()];
		subcontainer=new LinearLayout[data.size()];
		groupname=new TextView[data.size()];
		countmember=new TextView[data.size()];
		main_ly1=new RelativeLayout[data.size()];
		radiobtn = new ImageView[data.size()];
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(view[position]==null)
		{
			view[position]=inflater.inflate(R.layout.group_list_container, null);
			subcontainer[position]=(LinearLayout)view[position].findViewById(R.id.subcontainer);
			radiobtn[position]= (ImageView) view[position].findViewById(R.id.btn);
			main_ly1[position]=(RelativeLayout)view[position].findViewById(R.id.main_ly1);
			radiobtn[position].setId(position);
			// Views carry their position as their id so the click handlers can find the row
			// through v.getId().
			view[position].setId(position);
			subcontainer[position].setId(position);
			
			groupname[position]=(TextView)view[position].findViewById(R.id.groupname);
			groupname[position].setText(Util.UppercaseFirstLetters(data.get(position).group_name));
			
			countmember[position]=(TextView)view[position].findViewById(R.id.countmember);
			// Shows the member count over a fixed total, so a group with 3 members reads "3/10".
			countmember[position].setText(Util.UppercaseFirstLetters(data.get(position).UserData.size()+"/10"));
			
			groupname[position].setId(position);
		
			// Members are added only at first inflation, so a cached row's panel is never filled
			// twice.
			addMemberListInLayout(subcontainer[position],data.get(position).UserData,data.get(position).admin_id);
			
			
		}
		
		// Listeners are set on every getView call, replacing the ones from earlier calls on the
		// cached view.
		view[position].setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View v) {
				
				
				
				// A group needs at least two members to be selectable; smaller groups get an alert
				// and the selection is left as it was.
				if(data.get(v.getId()).UserData.size()>=2)
				{
					
					// Clicking the selected group again clears the selection
					if((""+v.getId()).equals(scr.GroupId)){
						main_ly1[v.getId()].setBackgroundResource(R.drawable.list_hover_transparent);
						scr.GroupId="";
					}else
					{
						scr.GroupId = ""+v.getId();
						try{
							// Entries for rows not yet inflated are null; reaching one throws, and
							// the catch still highlights the clicked row.
							for (int i = 0; i < data.size(); i++) {
								main_ly1[i]
										.setBackgroundResource(R.drawable.list_hover_transparent);
							}
							
							main_ly1[v.getId()]
									.setBackgroundResource(R.drawable.list_hover);
						}catch (Exception e) {
							main_ly1[v.getId()]
									.setBackgroundResource(R.drawable.list_hover);
						}
					}
					
					
					
					
					// Example: selecting row 2 sets GroupId to "2" and slides the footer in if it
					// is hidden; tapping row 2 again sets GroupId to "" and hides the footer.
					scr.footer.clearAnimation();
					if(scr.GroupId.length()==0)
					{
						
						scr.footer.startAnimation(scr.animation);
						scr.footer.setVisibility(View.GONE);
					}else
					{
						if(scr.footer.getVisibility()!=View.VISIBLE){
							scr.footer.startAnimation(scr.animation2);
							scr.footer.setVisibility(View.VISIBLE);
						}
					}
					
					
					
				}else
				{
					Util.alert_error("", "No memeber available for Challenge", scr);
				}
			}
		});
		radiobtn[position].setOnClickListener(
				
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Works as an accordion: opening a closed panel first closes all panels,
						// and tapping an open panel's button closes just that one. Null entries
						// for rows not yet built are absorbed by the try in
						// closeDropdown_amenities.
						if (subcontainer[v.getId()].getVisibility() != android.view.View.VISIBLE) {
							for (int i = 0; i < data.size(); i++) {
								closeDropdown_amenities(subcontainer[i], radiobtn[i]);
							}
							openDropdown_amenities(subcontainer[v.getId()], radiobtn[v.getId()]);
						} else {
							closeDropdown_amenities(subcontainer[v.getId()], radiobtn[v.getId()]);
						}
						
					
						// Cancels any running footer animation and sets the footer to match the
						// current GroupId, which a panel toggle leaves unchanged.
						scr.footer.clearAnimation();
						
						if(scr.GroupId.length()==0)
						{
							
							scr.footer.startAnimation(scr.animation);
							scr.footer.setVisibility(View.GONE);
						}else
						{
							if(scr.footer.getVisibility()!=View.VISIBLE){
								scr.footer.startAnimation(scr.animation2);
								scr.footer.setVisibility(View.VISIBLE);
							}
						}
							
						
						
						
					}
				});
		
		return view[position];
	}
	
	/**
	 * Fills a panel with one inflated row per member, each followed by a divider image, so n
	 * members add 2n child views, the last divider included.
	 */
	private void addMemberListInLayout(LinearLayout subcontainer,ArrayList<GroupMemberDetails> GroupMemberDetails,String AdminId)
	{
		for (int i = 0; i < GroupMemberDetails.size(); i++) {
			View view;
			
			if(i%2==0)
				view = inflater.inflate(R.layout.challenge_friend_list_container, null);
			else
				view = inflater.inflate(R.layout.challenge_friend_list_container, null);
			
			ImageView on_off = (ImageView) view.findViewById(R.id.status);
			
			// A playingstatus of 1 shows the online icon, 2 the playing icon, and any other value
			// the offline icon.
			if(GroupMemberDetails.get(i).playingstatus==1)
				on_off.setImageResource(R.drawable.online);
			else if(GroupMemberDetails.get(i).playingstatus==2)
				on_off.setImageResource(R.drawable.playing);
			else
				on_off.setImageResource(R.drawable.offline);
			TextView name;
			name = (TextView) view.findViewById(R.id.name);
			ImageLoader imageLoader = new ImageLoader(scr);
			name.setText(GroupMemberDetails.get(i).FirstName+" "+GroupMemberDetails.get(i).LastName);			
			ImageView ProfilePic;
			ProfilePic = (ImageView) view.findViewById(R.id.profile_pic);
			// Marks the member whose id equals the group's admin_id.
			if(AdminId.equals(GroupMemberDetails.get(i).id))
				view.findViewById(R.id.adminview).setVisibility(View.VISIBLE);
				
			imageLoader.DisplayImage(GroupMemberDetails.get(i).ProfilePicUrl, ProfilePic, null,null, 100, 100,null,true);


			subcontainer.addView(view);
			ImageView imageView = new ImageView(con);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			

			imageView.setImageResource(R.drawable.share_divider_line);
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			subcontainer.addView(imageView);
		}	
		
	}
	/**
	 * Grows the panel vertically from zero to full height over 200 ms and makes it visible; a
	 * panel that is already visible is left alone.
	 */
	private void openDropdown_amenities(LinearLayout layout,ImageView tv) {

		try {
			if (layout.getVisibility() != android.view.View.VISIBLE) {
				ScaleAnimation anim = new ScaleAnimation(1f, 1f, 0, 1f);
				anim.setDuration(200);
				layout.startAnimation(anim);
				layout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Shrinks a visible panel to zero height over 200 ms and sets it to GONE only when the
	 * animation ends, so the shrink is seen; any exception, such as a null layout, is swallowed.
	 */
	private void closeDropdown_amenities(final LinearLayout layout,ImageView tv) {

		try {
			if (layout.getVisibility() == android.view.View.VISIBLE) {
				ScaleAnimation anim = new ScaleAnimation(1f, 1f, 1f, 0f);
				anim.setDuration(200);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(
							android.view.animation.Animation animation) {

					}

					@Override
					public void onAnimationRepeat(
							android.view.animation.Animation animation) {

					}

					@Override
					public void onAnimationEnd(
							android.view.animation.Animation animation) {
						layout.setVisibility(View.GONE);
					}
				});
				layout.startAnimation(anim);
			}
		} catch (Exception e) {
		}
	}
	

}
