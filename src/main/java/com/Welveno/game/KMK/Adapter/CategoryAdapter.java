/*
 * Builds the rows of a category list from a list of MainCategoryData. Each row shows a thumbnail,
 * a title, a play-progress bar and either a sponsor badge or a recommended icon. getView fills a
 * row only when it inflates it. Because getItemViewType gives every position its own type, the
 * list hands back only views that were built for that same position. A MyHolder stored in the tags
 * of several child views lets each click listener find the row's views from whichever view was
 * clicked, and a tap on the row opens SubCategoriesActivity for that category.
 */
package com.Welveno.game.KMK.Adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.MainCategoryData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.SubCategoriesActivity;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class CategoryAdapter implements ListAdapter{

	Context context;
	ArrayList<MainCategoryData> CategoryData;
	LayoutInflater inflater;
	/**
	 * DataSize starts at the number of recommended categories, capped at five. Then, for each item
	 * whose recom flag is 1, DataSize drops by one and count_recommended rises by one. For
	 * example, 8 recommended entries and 2 flagged items give DataSize 3 and count_recommended 2.
	 * With 3 entries and 4 flagged items, DataSize ends at -1.
	 */
	public CategoryAdapter(Context context, LayoutInflater inflater, ArrayList<MainCategoryData> CategoryData) {
		this.CategoryData = CategoryData;
		this.inflater = inflater;
		this.context = context;
		if (Constants.Recommended_Category.size() > 5)
		{
			DataSize = 5;
		}
		else
		{
			DataSize = Constants.Recommended_Category.size();
		}	
		for (int i = 0; i < CategoryData.size(); i++) 
		{
			if (CategoryData.get(i).recom == 1)
			{
				DataSize--;
				count_recommended++;
			}
		}
	}
	/**
	 * Java runs these initializers before the constructor body, even though they appear after it,
	 * so the values the constructor sets are the ones kept.
	 */
	int DataSize = 0;
	int count_recommended = 0;
	/**
	 * Observers are dropped, so changes to CategoryData do not reach the list through this
	 * adapter.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public int getCount() {
		return CategoryData.size();
	}

	@Override
	public Object getItem(int position) {
		return CategoryData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, and hasStableIds reports that ids do not hold across
		// changes.
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyHolder holder;
		// Data is bound only here, on inflation, and a recycled view is returned unchanged; that
		// holds up only because each position has its own view type.
		if (convertView == null)
		{
			holder = new MyHolder();
			convertView = inflater.inflate(R.layout.category_list_container, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.category_icon);
			holder.recommended_slider = (RelativeLayout)convertView.findViewById(R.id.recommended_slider);
			holder.general_cate_icon = (ImageView)convertView.findViewById(R.id.maincategory_icon);
			holder.content = (RelativeLayout)convertView.findViewById(R.id.container);
			holder.clk_sponcer = (RelativeLayout)convertView.findViewById(R.id.clk_sponcer);
			holder.sponsored_view = (RelativeLayout)convertView.findViewById(R.id.sponsored_view);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBarToday);
			holder.title = (TextView)convertView.findViewById(R.id.category_name);
			holder.sponsored = (ImageView) convertView.findViewById(R.id.sponsored);
			holder.sponcer_name =(RelativeLayout) convertView.findViewById(R.id.sponcer_name);

			// The same holder goes into the tag of each clickable view, so a listener can cast
			// getTag() straight back to MyHolder.
			holder.recommended_slider.setTag(holder);
			holder.general_cate_icon.setTag(holder);
			holder.sponsored_view.setTag(holder);
			holder.clk_sponcer.setTag(holder);
			holder.content.setTag(holder);
			holder.convertView = convertView;
			holder.convertView.setTag(holder);
			// The position stored as the row's id is what the row click listener uses to index
			// CategoryData.
			holder.convertView.setId(position);

			// played_percentage is drawn as the primary progress over a secondary track set to
			// 100.
			holder.progress.setSecondaryProgress(100);
			holder.progress.setProgress(CategoryData.get(position).played_percentage);
			holder.title.setText(Util.UppercaseFirstLetters(CategoryData.get(position).category_name));
			// Selecting the title lets it scroll if the layout gives it marquee ellipsizing.
			holder.title.setSelected(true);

			// Each row gets two ImageLoader instances of its own, one for the thumbnail and one
			// for the sponsor image.
			holder.img_download = new ImageLoader(context);
			holder.img_download_sponcer = new ImageLoader(context);

			holder.img_download.DisplayImage(CategoryData.get(position).category_img_url, holder.thumbnail, null, null, 0, 0, null, true);

			holder.sponsored_view.setVisibility(View.GONE);
			holder.general_cate_icon.setVisibility(View.GONE);
			// The match ignores case, so "Sponsored" also counts; a null category_type throws
			// here.
			if (CategoryData.get(position).category_type.equalsIgnoreCase("sponsored"))
			{
				holder.sponsored_view.setVisibility(View.VISIBLE);
				holder.img_download_sponcer.DisplayImage(CategoryData.get(position).sponsored_image, holder.sponsored, null, null, 0, 0, null, false);
			}
			else
			{
				holder.sponsored_view.setVisibility(View.GONE);
				holder.general_cate_icon.setVisibility(View.GONE);
				System.out.println("sieeee "+Constants.Recommended_Category.size());
				// The recommended icon appears when the item's category_id equals that of any
				// entry in Constants.Recommended_Category, with no cap on how many rows show it.
				for (int i = 0; i < Constants.Recommended_Category.size(); i++)
				{
					if (Constants.Recommended_Category.get(i).category_id == CategoryData.get(position).category_id)
					{
						holder.general_cate_icon.setVisibility(View.VISIBLE);
					}
				}

			}
		}
		else
		{
			holder = (MyHolder) convertView.getTag();
		}

		// Listeners are set on every call, for new and recycled rows alike, replacing the previous
		// ones; each reads its holder from the clicked view's tag.
		holder.general_cate_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				final MyHolder holder = (MyHolder)paramView.getTag();

				Util.GA_Trackin(context, "KMK: Main Category Page", "click on Category Recommended", "click");
				// The icon gets the zoom while the slider slides in, and the slider is hidden
				// again when its animation ends, so it shows only for that animation's length.
				VisibleIcon(holder.general_cate_icon);
				holder.recommended_slider.setVisibility(View.VISIBLE);
				Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.recommendedview_to_left);
				holder.recommended_slider.startAnimation(animationIn);
				animationIn.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						holder.recommended_slider.setVisibility(View.GONE);
					}
				});
			}
		});

		holder.clk_sponcer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final MyHolder holder = (MyHolder)v.getTag();

				Util.GA_Trackin(context, "KMK: Main Category Page", "click on Sponcer", "click");
				// Same pattern as the recommended icon: zoom the tapped area, then slide the
				// sponsor name in and hide it when the slide ends.
				VisibleIcon(holder.clk_sponcer);
				Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.recommendedview_to_left);
				holder.sponcer_name.setVisibility(View.VISIBLE);
				holder.sponcer_name.startAnimation(animationIn);
				animationIn.setAnimationListener(new Animation.AnimationListener() {

					public void onAnimationStart(Animation animation) {
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						holder.sponcer_name.setVisibility(View.GONE);
					}
				});
			}
		});

		holder.convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// the row's view id holds its list position
				Util.GA_Trackin(context, "KMK: Main Category Page", "click on Cateogry"+CategoryData.get(v.getId()).category_name, "click");
				Intent SubCategories = new Intent(context, SubCategoriesActivity.class);
				SubCategories.putExtra("categoryname", CategoryData.get(v.getId()).category_name);
				SubCategories.putExtra("categoryid", CategoryData.get(v.getId()).category_id);

				System.out.println("@@@@@@@@@@@@@@@@@@@  "+CategoryData.get(v.getId()).category_id+ "   "+CategoryData.get(v.getId()).category_name);

				// On API 16 and later, the new screen scales up from a rectangle the size of the
				// row, offset by the row's width and height. For a 400x120 row, that rectangle
				// starts at (400, 120) relative to the row. The context must be an Activity or the
				// cast throws.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				{
					Bundle options = ActivityOptions.makeScaleUpAnimation( v, (int)v.getWidth(),(int)v.getHeight(),(int)v.getWidth(), (int)v.getHeight()).toBundle();
					((Activity) context).startActivity(SubCategories, options );}
				else
				{
					((Activity) context).startActivity(SubCategories );
				}
			}
		});
		return convertView;
	}


	/**
	 * Plays the hanger_zoom animation on the given view, leaving its visibility unchanged.
	 */
	public void VisibleIcon(View imgvw)
	{
		Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.hanger_zoom);
		imgvw.startAnimation(animationIn);
	}

	/**
	 * Holds one row's views and image loaders, so they are looked up once at inflation and reached
	 * later through view tags.
	 */
	public class MyHolder {

		ImageView thumbnail, read_more, general_cate_icon, sponsored;
		TextView title, desc;
		ProgressBar progress;
		RelativeLayout recommended_slider, content, clk_sponcer, sponsored_view, sponcer_name;
		Animation animationIn;
		ImageLoader img_download, img_download_sponcer;
		View convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type; for 12 items the types run 0 to 11 against a count
		// of 12.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The max with 1 keeps the count positive for an empty list, since the list needs at least
		// one view type.
		return Math.max(1, CategoryData.size());
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even when CategoryData has no items.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled for the list's own item clicks and selection, so taps reach only
		// the listeners set in getView.
		return false;
	}
}
