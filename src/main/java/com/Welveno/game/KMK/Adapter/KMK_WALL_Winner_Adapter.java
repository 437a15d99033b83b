/*
 * Builds the winner rows of a finale leaderboard, each with rank, prize text, name, score and a
 * lazily loaded picture. Each position's row is inflated once and cached in the view array, so
 * later calls return that same view and ignore convertView; the arrays are sized in the
 * constructor, so the data must not grow afterwards. Prize text comes from Finale_Data, and the
 * row whose id matches the signed-in user is drawn in green.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Data.Finale_Winner_Data;
import com.Welveno.game.KMK.KMKWall;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class KMK_WALL_Winner_Adapter extends ArrayAdapter<Finale_Winner_Data> {
	Context con;
	LayoutInflater inflater;
	private ArrayList<Finale_Winner_Data> data = new ArrayList<Finale_Winner_Data>();
	View[] view;
	KMKWall scr;

	ProgressBar[] progressBar;
	ImageLoader[] imageLoader;
	Animation animationIn;
	Finale_Registration_Data Finale_Data;
	ImageView[] UserImage;

	public KMK_WALL_Winner_Adapter(Context context, ArrayList<Finale_Winner_Data> data, LayoutInflater inflater, KMKWall scr,
			Finale_Registration_Data Finale_Data) {
		super(context, R.layout.scoreboardactivity_list_container, data);
		con = context;
		this.inflater = inflater;
		this.data = data;
		this.scr = scr;
		this.Finale_Data = Finale_Data;

		view = new View[data.size()];

		UserImage = new ImageView[data.size()];

		progressBar = new ProgressBar[data.size()];

		imageLoader = new ImageLoader[data.size()];

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only the first call for a position builds the row; later calls return the cached view
		// unchanged.
		if (view[position] == null) {
			if (position % 2 == 0) {
				view[position] = inflater.inflate(R.layout.kmk_wall_list_container_winner, null);
			} else {
				view[position] = inflater.inflate(R.layout.kmk_wall_list_container_winner, null);
			}
			UserImage[position] = (ImageView) view[position].findViewById(R.id.profilepic);
			view[position].setId(position);

			imageLoader[position] = new ImageLoader(con);

			progressBar[position] = (ProgressBar) view[position].findViewById(R.id.progressBarleaderboard);

			TextView name = (TextView) view[position].findViewById(R.id.name);
			TextView points = (TextView) view[position].findViewById(R.id.points);
			TextView rank_tv = (TextView) view[position].findViewById(R.id.rank_tv);
			TextView rank = (TextView) view[position].findViewById(R.id.rank);
			TextView points_tv = (TextView) view[position].findViewById(R.id.points_tv);
			// A negative position marks an unranked entry and shows "NA" in both rank fields.
			if (data.get(position).position < 0) {
				rank_tv.setText("NA");
			} else {
				rank_tv.setText("" + data.get(position).position);
			}
			if (data.get(position).position < 0) {
				rank.setText("NA");
			} else {
				if (data.get(position).position == 1) {
					rank.setText(Finale_Data.prize);
				} else {
					// Position 1 shows prize, positions 2 through 10 show other_prize, so position
					// 7 gets other_prize and position 11 gets "-".
					if (data.get(position).position > 1 && data.get(position).position < 11) {
						rank.setText(Finale_Data.other_prize);
					} else {
						rank.setText("-");
					}
				}
			}
			name.setText(Util.UppercaseFirstLetters("" + data.get(position).first_name + " " + data.get(position).last_name));
			// total_score is text parsed as an integer; "-1" shows "NA", and text that is not a
			// number throws NumberFormatException.
			if (Integer.parseInt(data.get(position).total_score) < 0) {
				points_tv.setText("NA");
			} else {
				points_tv.setText(data.get(position).total_score + "");
			}

			// The current user's row has all five text fields colored with the same green.
			if (Util.getUserID(scr) == data.get(position).id) {
				rank_tv.setTextColor(Color.parseColor("#31B404"));
				rank.setTextColor(Color.parseColor("#31B404"));
				name.setTextColor(Color.parseColor("#31B404"));
				points_tv.setTextColor(Color.parseColor("#31B404"));
				points.setTextColor(Color.parseColor("#31B404"));
			}

			// The row's progress bar is passed to ImageLoader along with the picture view.
			imageLoader[position].DisplayImage(data.get(position).profile_pic, UserImage[position], null, progressBar[position], 0, 0, null, true);

			view[position].setId(position);

		}
		return view[position];

	}

}
