/*
 * Builds list rows for subcategories, each with a thumbnail, a progress bar and a two-page
 * ViewPager: page 0 shows the name, and page 1 holds play, challenge, group-challenge and
 * scoreboard buttons. getView inflates a row once per position and keeps it, with its pager, pager
 * adapter and listener, in arrays indexed by position. Tapping a row or swiping its pager flips
 * between the two pages. Opening one row's second page sends every other built pager back to page
 * 0 through setDefault. The buttons record the chosen subcategory id and name in the static
 * Constants fields before starting the matching activity.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Welveno.game.KMK.ChallengeFriendsActivity;
import com.Welveno.game.KMK.Data.SubCategoryData;
import com.Welveno.game.KMK.GamePlayActivity;
import com.Welveno.game.KMK.Lazyload.ImageLoader;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.ScoreBoardActivity;
import com.Welveno.game.KMK.SubCategoriesActivity;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class SubCategoryListAdapter implements ListAdapter 
{
    Context con;
    LayoutInflater inflater;
    /**
     * Per-position caches, filled lazily by getView; an entry stays null until that row is first
     * requested.
     */
    View[] view;
    private ArrayList<SubCategoryData> data ;
    final int NUM_VIEWS=2;
    ImageView[] read_more;
    public ViewPager[] pager; 
    PhotoPagerAdapter[] pagerAdapter;
    HomePageListener[] pagerListener;
    ImageView[] thumbnail;
    ImageLoader[] img_download;
    ProgressBar[] bars;
    SubCategoriesActivity scr;
    
    /**
     * Every cache is sized once from data.size(), so the list must keep that size while the
     * adapter is in use; a later, larger position would fall outside the arrays.
     */
    public SubCategoryListAdapter(Context con,ArrayList<SubCategoryData> data,LayoutInflater inflater,SubCategoriesActivity scr)
    {
        this.con=con;
        this.inflater=inflater;
        this.data=data;
        this.scr=scr;
        view=new View[data.size()];
        thumbnail=new ImageView[data.size()];
        pager=new ViewPager[data.size()];
        bars=new ProgressBar[data.size()];
        img_download=new ImageLoader[data.size()];
        pagerAdapter=new PhotoPagerAdapter[data.size()];
        pagerListener=new HomePageListener[data.size()];
        
    }

    public int getCount()
    {
        return data.size();
    }

    public Object getItem(int position)
    {
        return data.get(position) ;
    }

    public long getItemId(int position)
    {
        return position;
    }

    
    /**
     * convertView is ignored. A position's row is built on the first call, and the same View comes
     * back on every later call, so its pager page survives the list asking for the row again.
     */
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        
        if(view[position]==null)
        {
            view[position]=inflater.inflate(R.layout.subcategory_list_container, null, false);
            thumbnail[position]=(ImageView)view[position].findViewById(R.id.category_icon);
            bars[position] = (ProgressBar) view[position].findViewById(R.id.progressBarToday);
            // A secondary progress of 100 fills the track, while the primary progress shows the
            // played percentage against the bar's max.
            bars[position].setSecondaryProgress(100);
            bars[position].setProgress(data.get(position).played_percentage);
            // The row and pager ids are set to the position because the click handlers and the
            // title lookup use getId() as the index into the arrays and the data.
            view[position].setId(position);
            
            pager[position]=(ViewPager)view[position].findViewById(R.id.pager_view);
            pager[position].setId(position);
            pagerListener[position]=new HomePageListener();
            pagerListener[position].pos=position;
            
            pagerAdapter[position]=new PhotoPagerAdapter();
            // pos ties the pager's adapter and listener back to this row; it is set before
            // setAdapter so the pages are built with the right index.
            pagerAdapter[position].pos=position;
            pager[position].setOnPageChangeListener(pagerListener[position]);
            pager[position].setAdapter(pagerAdapter[position]);
            
            img_download[position]=new ImageLoader(con);

            img_download[position].DisplayImage(data.get(position).subcategory_img_url,thumbnail[position],null,null,0,0,null,true);
            
            view[position].setOnClickListener(new OnClickListener()
            {

                // Toggles this row's pager. For example, tapping row 3 while it shows page 0 moves
                // pager[3] to page 1, and setDefault(3) returns every other built pager to page 0;
                // tapping it again only moves pager[3] back to 0.
                public void onClick(View v) {
                    if(pager[v.getId()].getCurrentItem()==0)
                    {
                        pager[v.getId()].setCurrentItem(1);
                        setDefault(v.getId());
                    }
                    else
                    {
                        pager[v.getId()].setCurrentItem(0);
                        
                    }
                    
                }
                
            });
        }
        return view[position];
    }
    
    /**
     * Moves every pager except the one at pos to page 0, so opening one row's buttons closes the
     * others; positions whose rows were never built are null and skipped.
     */
    public void setDefault(int pos)
    {
        for(int i=0;i<pager.length;i++)
        {
            if(i!=pos)
            {
                if(pager[i]!=null)
                {
                    pager[i].setCurrentItem(0);
                }
            }
        }
    }
    
    /**
     * Applies the same reset when a row reaches page 1 by swiping, so swipes and taps leave the
     * other rows alike.
     */
    private class HomePageListener extends  ViewPager.SimpleOnPageChangeListener 
    {
        int pos;
        public void onPageSelected(int position) 
        {
            if(position==1)
                setDefault(pos);

        }
    }

    /**
     * Pager adapter
     */
    private class PhotoPagerAdapter extends PagerAdapter
    {
         /**
          * Both pages are built once and cached; destroyItem only detaches them, so a later
          * instantiateItem re-attaches the same View.
          */
         View[] adapter_view=new View[NUM_VIEWS];

         TextView title;

         public int pos;
         TextView play_now,score_board,challenge,challenge_grp;
        @Override
        public int getCount()
        {
            return NUM_VIEWS;
        }

        @Override
        public Object instantiateItem(View collection, int position) {

            if(adapter_view[position]==null)
            {
                // Page 0 carries the name and toggles the pager like the row does; any other
                // position builds page 1 with the action buttons.
                if(position==0)
                {
                    adapter_view[position]=inflater.inflate(R.layout.subcategory_pagerview1, null);
                    title=(TextView)adapter_view[position].findViewById(R.id.category_name);
                    adapter_view[position].setOnClickListener(new OnClickListener()
                    {

                        public void onClick(View v) {
                            if(pager[pos].getCurrentItem()==0)
                            {
                                pager[pos].setCurrentItem(1);
                                setDefault(pos);
                            }
                            else
                            {
                                try
                                {
                                    pager[v.getId()].setCurrentItem(0);
                                }
                                catch(Exception e)
                                {
                                    
                                }
                            }
                            
                        }
                        
                    });
                    // collection is this row's ViewPager, whose id getView set to the row
                    // position, so this picks the row's own subcategory name.
                    title.setText(Util.UppercaseFirstLetters(data.get(collection.getId()).subcategory_name));
                }
                else
                {
                    adapter_view[position]=inflater.inflate(R.layout.subcategory_pagerview2, null);
                    play_now=(TextView)adapter_view[position].findViewById(R.id.play_now);
                    // Each button's id is set to the row position because its click handler reads
                    // the data with v.getId().
                    play_now.setId(pos);
                    play_now.setOnClickListener(new OnClickListener()
                    {
                        public void onClick(View v) {
                            scr.playSound_onlyonce(R.raw.playnow, false);
                            Constants.sub_cat_id=data.get(pos).subcategory_id;
                            Constants.sub_cat_name=data.get(v.getId()).subcategory_name;
                            Intent i=new Intent(con,GamePlayActivity.class);
                            con.startActivity(i);
                        }
                    });
                    
                    challenge=(TextView)adapter_view[position].findViewById(R.id.challenge);
                    challenge.setId(pos);
                    challenge.setOnClickListener(new OnClickListener()
                    {
                        public void onClick(View v) {
                            Constants.sub_cat_id = data.get(v.getId()).subcategory_id;
                            Constants.sub_cat_name=data.get(v.getId()).subcategory_name;
                            Intent i = new Intent(con, ChallengeFriendsActivity.class);
                            // Both challenge buttons open ChallengeFriendsActivity and differ only
                            // in the for_group extra, false here and true for the group button.
                            i.putExtra("for_group", false);
                            con.startActivity(i);
                        }
                    });

                    challenge_grp=(TextView)adapter_view[position].findViewById(R.id.challenge_grps);
                    challenge_grp.setId(pos);
                    challenge_grp.setOnClickListener(new OnClickListener()
                    {
                    public void onClick(View v) {
                    Constants.sub_cat_id = data.get(v.getId()).subcategory_id;
                    Constants.sub_cat_name=data.get(v.getId()).subcategory_name;
                    Intent i = new Intent(con, ChallengeFriendsActivity.class);
                    i.putExtra("for_group", true);
                    con.startActivity(i);
                    }
                    });

                    
                    score_board=(TextView)adapter_view[position].findViewById(R.id.scoreboard);
                    score_board.setId(pos);
                    score_board.setOnClickListener(new OnClickListener()
                    {
                        public void onClick(View v) {
                            Constants.sub_cat_id=data.get(v.getId()).subcategory_id;
                            Constants.sub_cat_name=data.get(v.getId()).subcategory_name;
                            Intent i=new Intent(con,ScoreBoardActivity.class);
                            con.startActivity(i);
                        }
                    });
                }
            }
            ((ViewPager) collection).addView(adapter_view[position], 0);
            return adapter_view[position];
        }

        
        
        @Override
        public void destroyItem(View container, int position, Object object) {
            
            ((ViewPager) container).removeView((View) object);//removing current view object
        }
        
        
        
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) 
        {
            // instantiateItem returns the page View itself as the key, so a page matches a View
            // only by identity.
            return arg0 == ((View) arg1);
        }

        @Override
        public void finishUpdate(View arg0)
        {
            
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) 
        {
            
        }

        @Override
        public Parcelable saveState() 
        {
            return null;
        }

        @Override
        public void startUpdate(View arg0) 
        {
            
        }
    }

    /**
     * No observer is kept, and rows are cached, so changes to the data after a row is built never
     * reach it.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        
    }

    public boolean hasStableIds()
    {
        return false;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Every row reports disabled, so the ListView handles no item clicks or selection; taps reach
     * the row's own click listener instead.
     */
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Each position is its own view type, so the ListView never hands one row's View to another as
     * convertView.
     */
    public int getItemViewType(int position) {
        return position;
    }

    public int getViewTypeCount() {
    
        // Math.max keeps the type count at least 1, which the ListView needs even when data is
        // empty (0 items gives 1).
        return Math.max(1, data.size());
    }

    public boolean isEmpty() {
        return false;
    }
        
}
