/*
 * Shows a list of combo-pack rows, building each row once and keeping it in an array indexed by
 * position instead of reusing convertView. The text in each row is derived from its position, not
 * from the data strings.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Welveno.game.KMK.ComboPackActivity;
import com.Welveno.game.KMK.R;

import java.util.ArrayList;

public class ComboPack_Adapter extends ArrayAdapter<String>{

	Context con;
	LayoutInflater inflater; 
	private ArrayList<String> data = new ArrayList<String>();
	View[] view;
	Animation animationIn;
	ComboPackActivity scr ;

	public ComboPack_Adapter(Context context, ArrayList<String> data, LayoutInflater inflater, ComboPackActivity scr ) {
		super(context, R.layout.group_list_container, data);
		con = context ;
		this.inflater= inflater;
		this.data = data;
		this.scr =scr;
		// The cache is sized to data.size() at construction, so the list must not grow afterwards,
		// or getView would index past the array.
		view = new View[data.size()];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// one cached row view per position
		if(view[position]==null)
		{
			// Rows come from combopack_container, not the group_list_container layout given to
			// super.
			view[position] = inflater.inflate(R.layout.combopack_container, null);
			view[position].setId(position);

			final TextView date =(TextView) view[position].findViewById(R.id.date);
			final TextView booster_count = (TextView) view[position].findViewById(R.id.booster_count);
			final TextView rupees =(TextView) view[position].findViewById(R.id.rupees);


			// Position 3 gives a booster count of "3" and a rupees value of "903".
			booster_count.setText(""+position);
			date.setText("01 SEPT 201 "+position);
			rupees.setText("90"+position);


		}



		// Setting any click listener, even one that does nothing, makes the row clickable; a new
		// listener is set on every call.
		view[position].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return view[position];
	}
}
