/*
 * A Gallery that records the view of the most recently selected item in lastSelectedView. Each
 * constructor stores the context and installs the listeners through initiateAdapter. When the
 * gallery is detached from its window it calls freeMemory, which requests a collection and calls
 * finalize.
 */
package com.Welveno.game.KMK.crausalView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

public class CustomCircleGalary extends Gallery {

	/**
	 * Stays null until the first selection event, then holds whichever view was last selected.
	 */
	View lastSelectedView=null;
	Context context;
	


	
	public CustomCircleGalary(Context context) 
	{
		super(context);
		this.context=context;
		initiateAdapter(context); 
	}

	public CustomCircleGalary(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context=context;
		
		initiateAdapter(context); 
		
		 
	}

	public CustomCircleGalary(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		
		initiateAdapter(context); 
		
	}

	
	/**
	 * Every constructor calls this, so listeners set on the gallery afterwards replace these ones.
	 */
	private void initiateAdapter(Context context)
	{
		setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> paramAdapterView,View view, int selectedItemindex, long rowid) 
			{
				
				// Stores the selected view itself, which may be null, not its index.
				lastSelectedView = view;
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> paramAdapterView) {

			}
		});
		
		setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> paramAdapterView, View view,int index, long rowid) 
			{
				
			}
		
		});
		
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Runs after the superclass detach work, on every detach from the window.
		freeMemory();
	}
	
	public void freeMemory()
	{
		System.gc();
	  		try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}

}
