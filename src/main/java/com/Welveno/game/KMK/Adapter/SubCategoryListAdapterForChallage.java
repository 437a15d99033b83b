/*
 * Builds one cached row per subcategory showing its thumbnail, played-percentage bar and
 * capitalised name. Tapping a row stores the subcategory id and name in the static Constants
 * fields and calls CallGamePlay on the owning SubCategoriesForChallange screen. Rows are created
 * once per position in getView and reused on every later call.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.SubCategoryData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.SubCategoriesForChallange;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class SubCategoryListAdapterForChallage implements ListAdapter {

    Context con;
    LayoutInflater inflater;
    View[] view;
    private ArrayList<SubCategoryData> data = new ArrayList<SubCategoryData>();
    ImageView[] read_more;
    ImageView[] thumbnail;
    ImageLoader[] img_download;
    ProgressBar[] bars;
    TextView[] title;
    SubCategoriesForChallange scr;

    /**
     * The caches are sized from data.size() here, so the list must keep that size for as long as
     * the adapter is used.
     */
    public SubCategoryListAdapterForChallage(Context con,
            ArrayList<SubCategoryData> data, LayoutInflater inflater,
            SubCategoriesForChallange scr) {
        this.con = con;
        this.inflater = inflater;
        this.data = data;
        this.scr = scr;
        view = new View[data.size()];
        thumbnail = new ImageView[data.size()];

        bars = new ProgressBar[data.size()];
        img_download = new ImageLoader[data.size()];
        title = new TextView[data.size()];
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns null for every position, so callers cannot get a SubCategoryData back through
     * getItem.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores convertView and returns the same cached View for a position on every call.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (view[position] == null) {
            view[position] = inflater.inflate(
                    R.layout.subcategory_list_container_challange, null, false);
            thumbnail[position] = (ImageView) view[position]
                    .findViewById(R.id.category_icon);
            bars[position] = (ProgressBar) view[position]
                    .findViewById(R.id.progressBarToday);
            // A secondary progress of 100 fills the track; the primary progress is the played
            // percentage.
            bars[position].setSecondaryProgress(100);
            bars[position].setProgress(data.get(position).played_percentage);
            // The row id is the position, which the click handler uses to find this row's data
            // through v.getId().
            view[position].setId(position);
            title[position] = (TextView) view[position]
                    .findViewById(R.id.category_name);
            title[position].setText(Util.UppercaseFirstLetters(data
                    .get(position).subcategory_name));
            img_download[position] = new ImageLoader(con);

            img_download[position].DisplayImage(
                    data.get(position).subcategory_img_url,
                    thumbnail[position], null, null, 0, 0, null, true);

            view[position].setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    // Writes the row's subcategory into the static Constants fields first, then
                    // hands over to the screen's CallGamePlay.
                    Constants.sub_cat_id = data.get(v.getId()).subcategory_id;
                    Constants.sub_cat_name = data.get(v.getId()).subcategory_name;
                    scr.CallGamePlay();

                }

            });

        }
        return view[position];
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    public void registerDataSetObserver(DataSetObserver observer) {

    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Rows report disabled, so the ListView itself handles no item clicks; the row's own listener
     * does.
     */
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * One view type per position keeps the ListView from passing one row's View to another, and
     * the Math.max below keeps the count at least 1 for an empty list.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public int getViewTypeCount() {

        return Math.max(1, data.size());
    }

    /**
     * Reports non-empty even when data holds no items.
     */
    public boolean isEmpty() {
        return false;
    }

}
