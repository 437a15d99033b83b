/*
 * Supplies rows for a contact-invitation list, each showing a contact's name, phone number and
 * picture with a checkbox that adds or removes that number from the activity's InviteConatctList.
 * Each row's holder is stored as the view's tag so a recycled row can be reused. Every checkbox
 * takes its state from a shared flag set through setcheckAll, so the caller sets the flag before
 * the list redraws.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.PhoneContact;
import com.Welveno.game.KMK.InviteFriendsActivity;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class InviteFriendsAdapter implements ListAdapter {
	ArrayList<PhoneContact> data;
	LayoutInflater inflater;
	Context context;
	InviteFriendsActivity InviteFriends;
	int DataSize = 0;
	int count_recommended = 0;

	public InviteFriendsAdapter(Context context, LayoutInflater inflater, ArrayList<PhoneContact> data, InviteFriendsActivity InviteFriends) {
		this.data = data;
		this.inflater = inflater;
		this.context = context;
		this.InviteFriends = InviteFriends;

	}

	/**
	 * Observers are not stored, so the list sees data changes only when it queries the adapter
	 * again.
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
		// Ids are plain positions and change if the data is reordered, which is why hasStableIds
		// reports false.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyHolder holder;
		// A row is inflated and filled only when no recycled view is passed in; a recycled row
		// keeps the texts and picture it was built with and is found again through its tag.
		if (convertView == null) {
			holder = new MyHolder();
			convertView = inflater.inflate(R.layout.invite_friends_container, null);

			holder.profilepic = (ImageView) convertView.findViewById(R.id.profilepic);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.Username = (TextView) convertView.findViewById(R.id.Username);
			holder.mobno = (TextView) convertView.findViewById(R.id.mobno);
			holder.img_download = new ImageLoader(InviteFriends);
			holder.Username.setText(Util.UppercaseFirstLetters(data.get(position).name_));
			holder.mobno.setText(data.get(position).phone_number);
			holder.checkBox.setTag(holder);
			// The checkbox id is the row position, so the listener can find its contact through
			// buttonView.getId().
			holder.checkBox.setId(position);
			holder.convertView = convertView;
			holder.convertView.setTag(holder);
			holder.convertView.setId(position);
			if (data.get(position).pic_url != null && data.get(position).pic_url.length() > 0) {
				// A path without "http" is shown directly as a local URI; anything else is fetched
				// through ImageLoader.
				if (!data.get(position).pic_url.contains("http")) {
					holder.profilepic.setImageURI(Uri.parse(data.get(position).pic_url));
				} else {
					holder.img_download.DisplayImage(data.get(position).pic_url, holder.profilepic, null, null, 0, 0, null, true);
				}
			}
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// setChecked runs before the listener below is replaced, so on a recycled row any state
		// change here still fires the listener attached earlier.
		holder.checkBox.setChecked(flag);
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
				// Unchecking removes only the first case-insensitive match and then returns, while
				// checking always appends, so checking a number twice leaves two entries and one
				// uncheck removes one.
				if (!checked) {
					for (int i = 0; i < InviteFriends.InviteConatctList.size(); i++) {
						// Appending "" turns a null phone_number into the text "null" before
						// comparing.
						if (InviteFriends.InviteConatctList.get(i).equalsIgnoreCase(data.get(buttonView.getId()).phone_number + "")) {
							InviteFriends.InviteConatctList.remove(i);
							return;
						}
					}
				} else {
					InviteFriends.InviteConatctList.add(data.get(buttonView.getId()).phone_number);
				}

			}
		});
		return convertView;
	}

	/**
	 * Defaults to false, so rows start unchecked until setcheckAll(true) is called.
	 */
	boolean flag;

	public void setcheckAll(boolean flag) {
		this.flag = flag;
	}

	public void VisibleIcon(View imgvw) {
		Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.hanger_zoom);
		imgvw.startAnimation(animationIn);
	}

	public class MyHolder {
		View convertView;
		ImageLoader img_download;
		ImageView profilepic;
		TextView Username;
		TextView mobno;
		CheckBox checkBox;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type and the count equals the data size, so a recycled
		// view is only ever handed back for the position it was built for.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return data.size();
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row reports disabled, so selection happens only through the checkbox.
		return false;
	}
}
