/*
 * Builds the category rows shown when picking a category for a challenge. Each row has a
 * thumbnail, a title, a play-progress bar and either a sponsor badge or a recommended icon. Rows
 * are filled only when first inflated, which relies on every position being its own view type, and
 * a MyHolder tagged on the clickable views lets listeners find the row's views. Recommended icons
 * are rationed through count_recommended, which lives on the adapter and grows as rows are
 * inflated. Tapping a row opens SubCategoriesForChallange, carrying the friend, group and
 * friend-data fields of the CategoriesForChallange passed in.
 */
package com.Welveno.game.KMK.Adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.CategoriesForChallange;
import com.Welveno.game.KMK.Data.MainCategoryData;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.SubCategoriesForChallange;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.DataWrapper;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class CategoryAdapterChallange implements ListAdapter {

	Context context;
	ArrayList<MainCategoryData> CategoryData;
	LayoutInflater inflater;
	CategoriesForChallange categoriesForChallange;

	/**
	 * DataSize becomes the number of recommended categories capped at five, for example 5 for 8
	 * entries and 3 for 3 entries. getView scans only the first DataSize entries.
	 */
	public CategoryAdapterChallange(Context context, LayoutInflater inflater, ArrayList<MainCategoryData> CategoryData, CategoriesForChallange categoriesForChallange) {
		this.CategoryData = CategoryData;
		this.inflater = inflater;
		this.categoriesForChallange=categoriesForChallange;
		this.context = context;
		if (Constants.Recommended_Category.size() > 5)
		{
			DataSize = 5;	
		}
		else
		{
			DataSize = Constants.Recommended_Category.size();
		}		
	}
	/**
	 * These initializers run before the constructor body despite their place, so DataSize keeps
	 * the constructor's value and count_recommended starts at 0.
	 */
	int DataSize = 0;
	int count_recommended = 0;
	/**
	 * Observers are dropped, so later changes to CategoryData do not reach the list through this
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
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		MyHolder holder;
		// Data is bound only on inflation; a recycled view comes back untouched, which works
		// because getItemViewType gives each position its own type.
		if (convertView == null)
		{
			holder = new MyHolder();
			convertView = inflater.inflate(R.layout.category_list_container, null);
			holder.thumbnail = (ImageView) convertView.findViewById(R.id.category_icon);
			holder.recommended_slider = (RelativeLayout)convertView.findViewById(R.id.recommended_slider);
			holder.general_cate_icon = (ImageView)convertView.findViewById(R.id.maincategory_icon);
			holder.content = (RelativeLayout)convertView.findViewById(R.id.container);
			holder.sponsored_view = (RelativeLayout)convertView.findViewById(R.id.sponsored_view);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.progressBarToday);
			holder.title = (TextView)convertView.findViewById(R.id.category_name);
			holder.sponsored = (ImageView) convertView.findViewById(R.id.sponsored);
			holder.sponcer_name =(RelativeLayout) convertView.findViewById(R.id.sponcer_name);
			holder.clk_sponcer = (RelativeLayout) convertView.findViewById(R.id.clk_sponcer);

			holder.recommended_slider.setTag(holder);
			holder.general_cate_icon.setTag(holder);
			holder.sponsored_view.setTag(holder);
			holder.content.setTag(holder);
			holder.convertView = convertView;
			holder.convertView.setTag(holder);
			// The position stored as the row's id is read back by the row click listener to index
			// CategoryData.
			holder.convertView.setId(pos);
			holder.clk_sponcer.setTag(holder);

			// played_percentage is drawn as the primary progress over a secondary track set to
			// 100; the recommended check below also reads it.
			holder.progress.setSecondaryProgress(100);
			holder.progress.setProgress(CategoryData.get(pos).played_percentage);
			holder.title.setText(Util.UppercaseFirstLetters(CategoryData.get(pos).category_name));
			// Two loaders per row keep the thumbnail and sponsor image downloads apart.
			holder.img_download = new ImageLoader(context);
			holder.img_download_sponcer = new ImageLoader(context);

			holder.img_download.DisplayImage(CategoryData.get(pos).category_img_url, holder.thumbnail, null, null, 0, 0, null, true);

			// The comparison ignores case, and a null category_type throws here.
			if (CategoryData.get(pos).category_type.equalsIgnoreCase("sponsored"))
			{
				holder.sponsored_view.setVisibility(View.VISIBLE);
				holder.img_download_sponcer.DisplayImage(CategoryData.get(pos).sponsored_image, holder.sponsored, null, null, 0, 0, null, false);
			}
			else
			{
				holder.sponsored_view.setVisibility(View.GONE);
				// at most five unplayed categories get the recommended icon
				if( CategoryData.get(pos).played_percentage== 0 && count_recommended != 5)
				{
					// Only the first DataSize recommended entries are compared. count_recommended
					// is never reset, so once five rows have shown the icon, no row inflated later
					// in the adapter's life gets it. Example: with seven recommended entries,
					// DataSize is 5, and a row matching only the sixth or seventh never shows the
					// icon.
					for (int i = 0; i < DataSize; i++)
					{
						if (Constants.Recommended_Category.get(i).category_id == CategoryData.get(pos).category_id)
						{
							// The cap is tested again for each match, because an id listed twice
							// among the scanned entries counts twice.
							if (count_recommended !=5)
							{
								holder.general_cate_icon.setVisibility(View.VISIBLE);
								count_recommended++;
							}
						}
					}

				}
				else
				{
					// Rows that are played, or that arrive after the cap is reached, hide the icon
					// here. An unplayed row with no match keeps the visibility its layout gives
					// it.
					holder.general_cate_icon.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			holder = (MyHolder) convertView.getTag();
		}

		// Listeners are set on every call and replace earlier ones; each one takes its holder from
		// the clicked view's tag rather than the enclosing variable.
		holder.general_cate_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				final MyHolder holder = (MyHolder) paramView.getTag();

				Util.GA_Trackin(context, "KMK: Main Category Page", "click on Recommended", "click");
				// The icon pulses while the slider slides in, and the slider is hidden when its
				// animation ends.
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
				final MyHolder holder = (MyHolder) v.getTag();

				Util.GA_Trackin(context, "KMK: Main Category Page", "click on Sponcer", "click");
				// The sponsor area pulses and the sponsor name slides in, then hides when the
				// slide ends.
				VisibleIcon(holder.clk_sponcer);
				holder.sponcer_name.setVisibility(View.VISIBLE);
				Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.recommendedview_to_left);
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
				Util.GA_Trackin(context, "KMK: Main Category Page", "click on Category "+CategoryData.get(v.getId()).category_name, "click");
				Intent SubCategories = new Intent(context, SubCategoriesForChallange.class);
				SubCategories.putExtra("categoryname", CategoryData.get(v.getId()).category_name);
				SubCategories.putExtra("categoryid", CategoryData.get(v.getId()).category_id);
				// room_creat is always true from this screen. The friend, GroupId and friend data
				// come from the CategoriesForChallange instance given to the constructor, read at
				// click time.
				SubCategories.putExtra("room_creat", true);
				SubCategories.putExtra("friend", categoriesForChallange.friend);
				SubCategories.putExtra("GroupId", categoriesForChallange.GroupId);
				// friend_data travels as a single extra wrapped in a DataWrapper.
				SubCategories.putExtra("data", new DataWrapper(categoriesForChallange.friend_data)); 
				// On API 16 and later, the screen scales up from a row-sized rectangle offset by
				// the row's width and height; earlier versions start with no options.
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
				{
					Bundle options = ActivityOptions.makeScaleUpAnimation( v, (int)v.getWidth(),(int)v.getHeight(),(int)v.getWidth(), (int)v.getHeight()).toBundle();
					context.startActivity(SubCategories, options );}
				else
				{
					context.startActivity(SubCategories );
				}
			}
		});
		return convertView;
	}

	/**
	 * Makes the view visible, then pulses it over 400 ms: scale X and scale Y go from 1.0 to 1.5
	 * and back to 1.0 together, with ease-in-out timing. ObjectAnimator resolves "ScaleX" and
	 * "ScaleY" to the view's setScaleX and setScaleY. Because the method is static, it needs no
	 * adapter instance.
	 */
	public static void VisibleIcon(View imgvw) 
	{
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
		ArrayList<Animator> animatorList = new ArrayList<Animator>();
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imgvw, "ScaleX", 1.0f,1.5f,1.0f);
		animatorList.add(scaleXAnimator);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imgvw, "ScaleY", 1.0f,1.5f,1.0f);
		animatorList.add(scaleYAnimator);
		animatorSet.playTogether(animatorList);
		// Visibility is set before the pulse starts and is never reset, so the view stays visible
		// afterwards.
		imgvw.setVisibility(View.VISIBLE);
		animatorSet.start();
	}



	/**
	 * Holds one row's views and loaders so that listeners can reach them through view tags.
	 */
	public class MyHolder {
		ImageView thumbnail, read_more, general_cate_icon, sponsored;
		TextView title, desc;
		ProgressBar progress;
		RelativeLayout recommended_slider, content, sponsored_view, sponcer_name,clk_sponcer;
		Animation animationIn;
		ImageLoader img_download, img_download_sponcer;
		View convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Each position is its own view type, matching getViewTypeCount.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// The max with 1 keeps the view type count positive for an empty list.
		return Math.max(1, CategoryData.size());
	}

	@Override
	public boolean isEmpty() {
		// Reports non-empty even when there are no items.
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows are disabled for the list's own clicks and selection; taps are handled by the
		// listeners set in getView.
		return false;
	}
}
