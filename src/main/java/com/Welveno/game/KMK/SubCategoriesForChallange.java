/*
 * Lists the subcategories of one category so the user can pick one for a challenge against a
 * friend or a group. onCreate reads the category, friend and group extras, and bindView wires the
 * header, search bar and list. Each onResume registers a connectivity receiver that shows or
 * dismisses a no-internet popup and calls getconnection. That call starts SubCategoriesAsyncTask
 * only while data is empty and no task is running. The task posts the category and user ids,
 * appends the parsed rows to data, then sorts them by name and shows them; search text filters
 * that list into a new adapter.
 */
package com.Welveno.game.KMK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Adapter.SubCategoryListAdapterForChallage;
import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.SubCategoryData;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.DataWrapper;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import com.app.ashish.custumUi.ActionView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getconnection is the AvailableConnection callback; the connectivity receiver calls it each time
 * a network comes up.
 */
public class SubCategoriesForChallange extends MenuDrawerActivity  implements AvailableConnection {
	public InputMethodManager imm;
	/**
	 * Holds the full, unfiltered result list; filtering builds separate lists and never removes
	 * from it, and getconnection fetches only while it is empty.
	 */
	public  ArrayList<SubCategoryData> data = new ArrayList<SubCategoryData>();
	public ListView list;
	Context con; 
	LayoutInflater inflate;
	TextView header;int cate_id;String cate_name;
	
	
	/**
	 * Overwritten from the extras in onCreate, but CallGamePlay always sends true.
	 */
	boolean room_creat = true;
	boolean click_open = false;
	RelativeLayout move_ly1,move_ly2;
	Animation animation,animation2;
	public SubCategoryListAdapterForChallage adapter;
	ImageView search_icon,search_Resealt,close,menu_btn;
	EditText search_edt;
	TextView header_text;
	ImageView back;
	/**
	 * Set by doInBackground when the server code is not "1" or parsing fails, then read and reset
	 * to false by onPostExecute.
	 */
	public boolean exception=false;
	LinearLayout Search_Container;
	/**
	 * Unwrapped from the DataWrapper extra in onCreate and sent on, wrapped again, by
	 * CallGamePlay.
	 */
	ArrayList<ChallengeFriendData> friend_data;
	boolean friend;
	
	/**
	 * Read from the extras only when friend is false, so in friend mode CallGamePlay forwards
	 * null.
	 */
	String GroupId;
	boolean Group;
	ConnectionChangeReceiver1 netReceiver;
	
	public class ConnectionChangeReceiver1 extends BroadcastReceiver
	{
	      @Override
	      public void onReceive(Context context, Intent intent) 
	      {
	    	  // Checks mobile and wifi separately; a network that is still connecting already
	    	  // counts as connected.
	    	  ConnectivityManager conMgr =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		      NetworkInfo activeNetInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		      NetworkInfo activeNetInfo1 = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		      boolean isConnected = (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) || (activeNetInfo1 != null && activeNetInfo1.isConnectedOrConnecting());
	    	  if(isConnected)
	    	  {
	    		  // The popup is cancelled only if it is showing; getconnection then reloads,
	    		  // which does nothing if data is already filled.
	    		  if(NoIntenetConnectionPopup.isShowing()){
	    			  NoIntenetConnectionPopup.cancel();
	    		  }
	    		  getconnection();
	    	  }
	    	  else
	    	  {
	    		  
  		           // Shown on every broadcast in which neither mobile nor wifi is up.
  		           NoIntenetConnectionPopup.show();
	    		  
	    	  }
	      }

	}
	@Override
	public void onBackPressed() {
		CallBackPress();
	}
	
	 /**
	  * Finishing here means Back from the game screen does not return to this list.
	  */
	 public void CallGamePlay(){
			Intent i =new Intent(this, ChallengGamePlayActivity.class);
			i.putExtra("room_creat",true);
			i.putExtra("friend",friend);
			i.putExtra("GroupId",GroupId);
			DataWrapper dw = new DataWrapper(friend_data);
			i.putExtra("data",dw);
			startActivity(i);
			finish();
			
		}
		

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subcategories);
		// Needs an extras bundle and a "data" extra; without them getExtras() or dw is null and
		// onCreate throws, while missing boolean keys read as false.
		room_creat = (boolean) getIntent().getExtras().getBoolean("room_creat");
		DataWrapper dw = (DataWrapper) getIntent().getSerializableExtra("data");
		friend_data = dw.getParliaments();
		friend = (boolean) getIntent().getExtras().getBoolean("friend");
		if(!friend){
			Group= true;
			GroupId = (String) getIntent().getExtras().getString("GroupId");
			
		}
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		con = this;
		inflate = getLayoutInflater();
		// Bundle.getInt returns 0 if the key is absent; this value is sent to the server as
		// maincat_id.
		cate_id = getIntent().getExtras().getInt("categoryid");
		cate_name = getIntent().getExtras().getString("categoryname");
		// Must run after cate_name is read, because bindView writes it into the header.
		bindView();
		
		
		
		
	}

	public void bindView() {
		Search_Container = (LinearLayout) findViewById(R.id.Search_Container);
		move_ly1 = (RelativeLayout) findViewById(R.id.move_ly1);
		move_ly2 = (RelativeLayout) findViewById(R.id.move_ly2);
		// swallows clicks so they do not reach the views underneath
		move_ly2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		header = (TextView) findViewById(R.id.headername);
		search_icon = (ImageView) findViewById(R.id.search);
		search_edt = (EditText) findViewById(R.id.search_edt);
		
		ActionView_back=(ActionView)findViewById(R.id.back);
		// Back first closes an open menu drawer and only otherwise goes to CallBackPress.
		ActionView_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mMenuDrawer != null && mMenuDrawer.isMenuVisible()) {
					mMenuDrawer.toggleMenu();
				} else {
					CallBackPress();
				}
			}
		});
		
		search_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any non-empty text filters; clearing the text rebuilds an adapter over the full
				// data list.
				if (s != null && s.length() != 0) {

					FilterListAdapter(s.toString());
				} else {
					adapter = new SubCategoryListAdapterForChallage(con, data, inflate,SubCategoriesForChallange.this);
					list.setAdapter(adapter);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		

		search_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MoveIn();
				
			}
		});

		// Loaded once and reused by MoveIn, while MoveOUT loads its own right-moving pair on each
		// call.
		animation = AnimationUtils.loadAnimation(this, R.anim.view_to_left);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.view_to_left2);

		
		search_Resealt = (ImageView) findViewById(R.id.search_Resealt);
		search_Resealt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// menu_btn is assigned further down in bindView, which has finished before any
				// click can arrive.
				imm.hideSoftInputFromWindow(menu_btn.getWindowToken(), 0);
				
			}
		});
		close = (ImageView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setText fires the text watcher, whose empty branch also resets the list; the
				// keyboard is then hidden and the search bar slides out.
				search_edt.setText("");
				imm.hideSoftInputFromWindow(menu_btn.getWindowToken(), 0);
				MoveOUT();
				adapter = new SubCategoryListAdapterForChallage(con, data,
						inflate, SubCategoriesForChallange.this);
				list.setAdapter(adapter);
			}
		});

		menu_btn = (ImageView) findViewById(R.id.menu);
		imm.hideSoftInputFromWindow(menu_btn.getWindowToken(), 0);
		menu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mMenuDrawer.toggleMenu();
			}
		});

		list = (ListView) findViewById(R.id.category_list);
		list.setDivider(null);
		// A zero cache colour hint keeps the list from painting a solid background while it
		// scrolls.
		list.setCacheColorHint(0);
		
		header_text=(TextView)findViewById(R.id.headername);
		header_text.setText(cate_name);
		
		
		

	}
	
	
	
	@Override
	protected void onPause() {
    	// Pairs with the registration in onResume, so the receiver runs only while the screen is
    	// in the foreground.
    	unregisterReceiver(netReceiver);
    	super.onPause();
    	}

	@Override
	protected void onResume() {

	// A new receiver is made on each resume; data first loads through it, since onCreate never
	// calls getconnection and registering for the sticky connectivity broadcast delivers the
	// current state at once.
	netReceiver = new ConnectionChangeReceiver1();
	IntentFilter filterNet = new IntentFilter(
	         ConnectivityManager.CONNECTIVITY_ACTION);
	registerReceiver(netReceiver, filterNet);
	super.onResume();
    }


	
	private void MoveIn() {

		


		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		// The header bar slides left while the search bar slides in; move_ly1 is set GONE right
		// after its animation starts.
		move_ly1.startAnimation(animation2);

		move_ly2.setVisibility(View.VISIBLE);

		move_ly2.startAnimation(animation);
		move_ly1.setVisibility(View.GONE);

	}
	private void MoveOUT() {

		

		Animation animation = AnimationUtils.loadAnimation(
				SubCategoriesForChallange.this, R.anim.view_to_right);
		Animation animation2 = AnimationUtils.loadAnimation(
				SubCategoriesForChallange.this, R.anim.view_to_right2);

		// move_ly2 is hidden only when its slide ends, so it stays on screen while it moves out.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				move_ly2.setVisibility(View.GONE);

			}
		});
		// Cancels any slide still running before the reverse slides start.
		move_ly1.clearAnimation();
		move_ly2.clearAnimation();

		move_ly1.startAnimation(animation2);
		move_ly1.setVisibility(View.VISIBLE);

		move_ly2.startAnimation(animation);

	}
	/**
	 * Matches a substring, ignoring case: "ma" keeps "Math" and "Grammar" but drops "Science".
	 * When nothing matches, the list gets no adapter and shows empty.
	 */
	private void FilterListAdapter(String name) {

		ArrayList<SubCategoryData> TempData = new ArrayList<SubCategoryData>();
		for (int i = 0; i < data.size(); i++) {
			if ((data.get(i).subcategory_name.toString().toUpperCase())
					.contains(name.toString().toUpperCase())) {

				TempData.add(data.get(i));

			}

		}

		if (TempData.size() > 0) {
			adapter = new SubCategoryListAdapterForChallage(con, TempData, inflate,
					SubCategoriesForChallange.this);

			list.setAdapter(adapter);
		} else {
			list.setAdapter(null);
			
		}
	}
	/**
	 * On any message, starts a fresh fetch if a network is up, without checking for a running
	 * task; otherwise it posts the no-internet alert.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			try {
				if (Util.isNetworkConnected(con)) {
					new SubCategoriesAsyncTask().execute("https://quiz.example/webservice/getsubcategory.php?");
				} else {
					Message error_msg = Message.obtain();
					Alert_handler.sendMessageDelayed(error_msg, 1);
				}
			} catch (Exception e) {
			}
		};
	};
	/**
	 * Shows the no-internet alert from a message, so callers only post to this handler.
	 */
	Handler Alert_handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Util.alert_error("Alert", "No internet connection!", con);
		};
	};
	SubCategoriesAsyncTask SubCategoriesAsyncTask;
	String response,status;
	CustumLoader CustumLoader;
	
	@Override
	public void getconnection() {
		
		 try {
			// Fetches only while the list is empty, and only when no earlier task exists or it has
			// finished, so repeated network broadcasts during a load start no second request.
			if(data.size() == 0 ){
				 if (Util.isNetworkConnected(con)) {
					 if(Util.isNetworkConnected(con))
				    {
				    	if(SubCategoriesAsyncTask==null || SubCategoriesAsyncTask.getStatus()==AsyncTask.Status.FINISHED)
				    	{
				    		SubCategoriesAsyncTask = new SubCategoriesAsyncTask();
				    		SubCategoriesAsyncTask.execute("https://quiz.example/webservice/getsubcategory.php?");
				    	}
				    }
				    else
				    {
				    	// Reached only when connectivity drops between the two checks above.
				    	Message error_msg = Message.obtain();
						Alert_handler.sendMessageDelayed(error_msg, 1);
				    }
				    
				}
			 }
			
				
			} catch (Exception e) {
			}
		
	}
	
	

	private class SubCategoriesAsyncTask extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			 // A new loader is made for each run and dismissed in onPostExecute.
			 CustumLoader = new CustumLoader(SubCategoriesForChallange.this,"Loading...","");
			 CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Sent as form pairs: the category id from the extras and the current user id.
			nameValuePairs.add(new BasicNameValuePair("maincat_id",""+cate_id));
			nameValuePairs.add(new BasicNameValuePair("user_id",""+Util.getUserID(con)));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
			// A null or empty response skips parsing and leaves exception unchanged; onPostExecute
			// then shows the network error.
			if(response!=null && response.length()>0)
			{
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					// Only the code "1" counts as success; any other code skips the rows and flags
					// an error.
					if(status.equalsIgnoreCase("1")){
						exception=false;
						JSONArray array1 = jsonObject.getJSONArray("data");
						if(array1!=null){
							for (int i = 0; i < array1.length(); i++) {
								JSONObject jobj = array1.getJSONObject(i);
								SubCategoryData cate_data = new SubCategoryData();
								cate_data.subcategory_name = jobj.getString("category_name");
								cate_data.subcategory_type=jobj.getString("category_type");
								cate_data.subcategory_img_url=jobj.getString("category_image");
								cate_data.subcategory_id=jobj.getInt("id");
								// getString and getInt throw JSONException on a missing or
								// non-numeric field, which ends the loop.
								cate_data.played_percentage=jobj.getInt("played_percentage");
								// Rows are appended, so a JSONException midway makes the catch
								// below clear the rows parsed before it from data.
								data.add(cate_data);
							}
						}
					}else{
						exception=true;
					}

				} catch (JSONException e) {
					data.clear();
					exception=true;
					e.printStackTrace();
				}
			
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			// The loader is dismissed first, whatever the outcome.
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if(response != null && response.length()>0){
				if(!exception){
					// Sorts by trimmed, lower-cased name, so " beta" and "Alpha" order as "alpha"
					// before "beta".
					Collections.sort(data, new Comparator<SubCategoryData>() {
						@Override
						public int compare(SubCategoryData result1,
								SubCategoryData result2) {
							return result1.subcategory_name.trim().toLowerCase().compareTo(result2.subcategory_name.trim().toLowerCase());
							
						}
					});
					adapter = new SubCategoryListAdapterForChallage(con, data, inflate,SubCategoriesForChallange.this);
					list.setAdapter(adapter);
				}else{
					// Reset so the next run starts from false.
					exception=false;
					Util.alert_error("", getString(R.string.no_network_error), SubCategoriesForChallange.this);
				}
			}else{
				exception=false;
				Util.network_error(SubCategoriesForChallange.this);
			}
		}
	}

}
