/*
 * Lists the user's groups, building each row view once on first request and caching it, with its
 * action popup and expandable sub-panel, in arrays sized to the list at construction, so the list
 * must not grow afterwards. Tapping a row pushes that group's name, id, index and members into the
 * hosting activity and hides the activity's delete, edit and add-friend controls. Tapping a row's
 * menu icon records that row in shared fields and shows a popup that offers delete to every member
 * and edit only to the group's admin. The popup's item listener reads those recorded fields, so
 * the menu tap must come first; delete opens one of the activity's confirmation dialogs, and edit
 * expands the row's sub-panel and opens a rename popup.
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
import android.widget.TextView;
import android.widget.Toast;

import com.Welveno.game.KMK.ActionPopup.ActionItem;
import com.Welveno.game.KMK.ActionPopup.QuickAction;
import com.Welveno.game.KMK.Data.GroupDetails_Data;
import com.Welveno.game.KMK.FriendsAndGroupActivity;
import com.Welveno.game.KMK.Popups.Edit_Group_Name_Popup;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class FreindChallenge_GroupList_F_G extends ArrayAdapter<GroupDetails_Data>  {

	private ArrayList<GroupDetails_Data>data=new ArrayList<GroupDetails_Data>();
	Animation animationIn;
	Context con;
	LayoutInflater inflater;
 	ImageView menuoption;
	View view[];
	boolean logclick = false;
	int Actionposition;
	LinearLayout subcontainer[];
	QuickAction quickAction[];
	FriendsAndGroupActivity scr;
	/**
	 * Static, so the group last chosen through any row's menu is shared across adapter instances
	 * and readable without a reference to this adapter; both stay empty until the first menu tap.
	 */
	public static String deleteid = "", nameofgrouop = "";

	public FreindChallenge_GroupList_F_G(Context context, ArrayList<GroupDetails_Data> data,
			 LayoutInflater inflat, FriendsAndGroupActivity screen) {
		super(context, R.layout.groupfriend_list_container,data);
		con=context;
		inflater = inflat;
		this.data=data;
		scr = screen;
		view = new View[data.size()];
		subcontainer = new LinearLayout[data.size()];
		quickAction = new QuickAction[data.size()];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A row is built only on its first request; later calls return the cached view and ignore
		// convertView, while the listeners below are attached again on every call.
		if (view[position] == null) {
			
			  quickAction[position] = new QuickAction(con, 0);
//			set actionitem for adapter
			  
			  if (Integer.parseInt(data.get(position).admin_id.trim()) == Util.getUserID(con)) {
				  ActionItem DeleteGrpop = new ActionItem(
							1,
							null,
							con.getResources().getDrawable(
									R.drawable.delet_group));
					ActionItem EditGroup = new ActionItem(
							2,
							null,
							con.getResources().getDrawable(
									R.drawable.edit_group));
					quickAction[position].addActionItem(DeleteGrpop);
					quickAction[position].addActionItem(EditGroup);
			} else {
				
				ActionItem DeleteGrpop = new ActionItem(
						1,
						null,
						con.getResources().getDrawable(
								R.drawable.delet_group));
				quickAction[position].addActionItem(DeleteGrpop);
			}
		
			view[position] = inflater.inflate(R.layout.groupfriend_list_container, null);
		
			subcontainer[position]=(LinearLayout) view[position].findViewById(R.id.subcontainer);
		
			menuoption=(ImageView) view[position].findViewById(R.id.menuoption);
			// The row index is stored as the view id on the icon, the row and the sub-panel, and
			// the click handlers read it back with getId() to pick the group.
			menuoption.setId(position);
			view[position].setId(position);
			subcontainer[position].setId(position);

			TextView groupname = (TextView) view[position].findViewById(R.id.groupname);
			TextView countmember = (TextView) view[position].findViewById(R.id.countmember);

			if (data.get(position).UserData != null) {
				// For a group with 3 members this shows "3/10"; with no member list the layout's
				// default text stays.
				countmember.setText("" + (data.get(position).UserData.size()) + "/10");
			}

			groupname.setText(Util.UppercaseFirstLetters(data.get(position).group_name));

		}
		view[position].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				scr.group_name = data.get(v.getId()).group_name;
				scr.group_id = data.get(v.getId()).id;
				scr.index = v.getId();
				scr.delet_group.setVisibility(View.GONE);
				scr.edit_group.setVisibility(View.GONE);

				scr.add_frnds_group.setVisibility(View.GONE);
				// logclick is reset to false on both branches; while it is false, the admin gets
				// the member list with mode 0 and any other member gets it with mode 4.
				if (!logclick) {

					if (Integer.parseInt(data.get(position).admin_id.trim()) == Util.getUserID(con)) 
					{
						scr.SetAdapter_ShowMember(data.get(v.getId()).UserData, 0,
								data.get(v.getId()).group_name,data.get(v.getId()).admin_id);
					} 
					else 
					{

						scr.SetAdapter_ShowMember(data.get(v.getId()).UserData, 4,
								data.get(v.getId()).group_name,data.get(v.getId()).admin_id);
					}

					logclick = false;

				} else {
					logclick = false;

				}
			}
		});
		
		menuoption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Actionposition stays set after the popup closes, and the item listener uses it
				// to dismiss the popup and to pick the sub-panel to expand.
				Actionposition = v.getId();
				deleteid = data.get(v.getId()).id;
				nameofgrouop = data.get(v.getId()).group_name;

				quickAction[Actionposition].setAnimStyle(5);
				quickAction[Actionposition].show(v);
		
			}
		});
		
		quickAction[position].setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				
				 // The dismiss targets the row whose menu was tapped last, while the confirmation
				 // text below uses this listener's own position.
				 quickAction[Actionposition].dismiss();
				
				 quickAction[Actionposition].getActionItem(pos);
				
				 if (actionId == 1) { //Delete Group
					
					// On the group page with nothing in selection_id only a toast appears; with a
					// selection the member-deletion confirmation opens, and off that page the
					// group-deletion confirmation opens.
					if (scr.page_group) {
						
						if (scr.selection_id.size() == 0) 
							Toast.makeText(scr, "No Friend Selected", Toast.LENGTH_SHORT).show();
						else 
						{
							scr.alert_DeleteMember_Confirmation("", "Are you sure you want to delete " + data.get(position).group_name + " group", scr);
						}
									
					} else {
						
						scr.alert_Delet_Confirmation("", "Are you sure you want to delete "+ data.get(position).group_name+" group", scr);
					}
					 
				} else if (actionId == 2) { //Edit Group
					
					// Collapsing every sub-panel before expanding this one keeps at most one open;
					// if this one is already visible nothing is toggled.
					if (subcontainer[Actionposition].getVisibility() != View.VISIBLE) {
					for (int j = 0; j < data.size(); j++) {

						closeDropdown_amenities(subcontainer[j]);
					}

					openDropdown_amenities(subcontainer[Actionposition]);
				}

				// The rename popup opens whether or not the panel was toggled, using the group id
				// and name recorded by the menu tap.
				Edit_Group_Name_Popup Edit_Group_Name_Popup = new Edit_Group_Name_Popup(
						scr, deleteid, nameofgrouop, scr);
				Edit_Group_Name_Popup.show();

				}
				
				
			}
		});
		
		quickAction[position].setOnDismissListener(new QuickAction.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
				
			}
		});

    	return view[position];
    }
	
	private void openDropdown_amenities(LinearLayout view_amenities) {

		try {
			if (view_amenities.getVisibility() != View.VISIBLE) {

				// Scales only the height from 0 to 1 over 200 ms around the default top-left
				// pivot; the panel is made visible at once, and if anything throws it is still
				// made visible without animation.
				ScaleAnimation scale_anim = new ScaleAnimation(1.0f, 1.0f, 0.0f,
						1.0f);
				scale_anim.setDuration(200);

				view_amenities.startAnimation(scale_anim);
				view_amenities.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			view_amenities.setVisibility(View.VISIBLE);
		}

	}

	private void closeDropdown_amenities(final LinearLayout view_amenities) {

		try {
			if (view_amenities.getVisibility() == View.VISIBLE) {

				// Height shrinks from 1 to 0 over 200 ms, and the panel is set to GONE only when
				// the animation ends so the shrink stays on screen.
				ScaleAnimation scale_anim = new ScaleAnimation(1.0f, 1.0f, 1.0f,
						0.0f);
				scale_anim.setDuration(200);
				scale_anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						view_amenities.setVisibility(View.GONE);
						

					}
				});

				view_amenities.startAnimation(scale_anim);
				
			}
		} catch (Exception e) {

		}

	}

	

}
