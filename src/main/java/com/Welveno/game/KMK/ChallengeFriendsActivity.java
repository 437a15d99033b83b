/*
 * Lets the player choose friends or a group to challenge, using a two-page ViewPager. Page 0 shows
 * friends fetched by ContactsAsyncTask and arranged by SetListAdapter. Page 1 shows groups fetched
 * by GetGroup_Data and parsed by ParsJson_Detals. Page selection and the connectivity receiver
 * start a fetch whenever the shown page's list is still empty. Friend selections (positions in
 * temp) or a chosen group (a position in DataList) control the footer and feed the challenge
 * button, which packs the players into ChallengeFriendData and opens ChallengGamePlayActivity.
 * Both tasks share the exception flag and the CustumLoader field.
 */
package com.Welveno.game.KMK;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Base64;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Welveno.game.KMK.Adapter.FreindChallenge_GroupList;
import com.Welveno.game.KMK.Adapter.KmkFriendListAdapter;
import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.Contacts;
import com.Welveno.game.KMK.Data.Friend_Data;
import com.Welveno.game.KMK.Data.GroupDetails_Data;
import com.Welveno.game.KMK.Data.GroupMemberDetails;
import com.Welveno.game.KMK.Data.PhoneContact;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Util.DataWrapper;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import com.app.ashish.custumUi.ActionView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.PlusClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A menu-drawer screen that is also its own ViewPager page listener and the AvailableConnection
 * target whose getconnection reloads data after connectivity returns.
 */
public class ChallengeFriendsActivity extends MenuDrawerActivity  implements
ViewPager.OnPageChangeListener,AvailableConnection
{
	ViewPager mViewPager;
	
	public static final int REQUEST_CODE_RESOLVE_ERR = 9000;

	public Animation animation,animation2;
	
	
	

	/**
	 * Index of the page in use: 0 is friends and 1 is groups. bindView seeds it from the
	 * "for_group" extra, and onPageSelected keeps it current.
	 */
	int selected_pos = 0;
	MYPagerAdapter videos_adapter;
	ImageView menu_btn;
	ImageView kmk_friends_tab;
	ImageView challenge_btn,fb_btn;
	ImageView group_friends_tab;
	ListView fb_list;
	public PlusClient mPlusClient;
	public ConnectionResult mConnectionResult;
	public ProgressDialog mConnectionProgressDialog;
	/**
	 * Holds positions in temp, not user ids. The challenge button maps each one back through temp,
	 * and onPageSelected shows the footer when exactly one is selected.
	 */
	public ArrayList<Integer> selection_id ;
	Context context;
	public LinearLayout footer;
	LayoutInflater inflater;
	public View view;
	ArrayList<Contacts> contacts_data = new ArrayList<Contacts>();
	/**
	 * Rebuilt on every challenge click from the selected friends or the chosen group's members,
	 * then passed to the game screen inside a DataWrapper.
	 */
	public ArrayList<ChallengeFriendData> challenge_frnd_data = new ArrayList<ChallengeFriendData>();
	/**
	 * Friends from the server, filled by ParseFriends and merged into temp by SetListAdapter. A
	 * pull-to-refresh empties it before fetching again.
	 */
	public ArrayList<Friend_Data> my_Friend  = new ArrayList<Friend_Data>();
	/**
	 * The chosen group's position in DataList, stored as text and parsed with Integer.parseInt on
	 * click. An empty string means no group is chosen, which hides the footer and makes the
	 * challenge button show an alert.
	 */
	public String GroupId="" ;
	
	ArrayList<PhoneContact> phone_conact  = new ArrayList<PhoneContact>();
	ArrayList<String> Phonenumber  = new ArrayList<String>();
	/**
	 * Shared failure flag, set by ParseFriends, ParsJson_Detals and GetGroup_Data. Each task's
	 * onPostExecute resets it to false after reporting, so a later load starts clean.
	 */
	public boolean exception = false;
	ContactsAsyncTask ContactsAsyncTask_2;
	ConnectionChangeReceiver1 netReceiver;
	SwipeRefreshLayout swipeContainer;
	/**
	 * json_string is posted as the "data" parameter. status keeps the "code" field of the last
	 * friends reply and is read in onPostExecute.
	 */
	String json_string,response,status;
	String string;
	/**
	 * One loader field serves both tasks. Each task's onPreExecute replaces it and its
	 * onPostExecute dismisses whatever the field holds at that moment.
	 */
	CustumLoader CustumLoader;
	boolean fb_click = false;
	View fb_view = null;
	String Message_info = "";

	 
	 
	//group
	ArrayList<GroupDetails_Data> DataList = new ArrayList<GroupDetails_Data>();
	ListView Grouplist;
	FreindChallenge_GroupList FreindChallenge_GroupList_adapter;
	GetGroup_Data GetGroup_Data;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_friends);
		context = this;
		inflater = getLayoutInflater(); 
		mMenuDrawer.setTouchMode(1);
		bindView();
		selection_id  = new ArrayList<Integer>();
		
		
		// Logs the hash of each signing certificate of the app
		try {
	        PackageInfo info = getPackageManager().getPackageInfo(
	                "com.Welveno.game.KMK",
	                PackageManager.GET_SIGNATURES);
	        for (Signature signature : info.signatures) {
	            // The "SHA" algorithm name resolves to SHA-1. Flag 0 passed to Base64.encode is
	            // DEFAULT, so each logged value ends with a line break.
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            String something = new String(Base64.encode(md.digest(), 0));
	            Log.e("hask key ", something);
	        }
	    } catch (PackageManager.NameNotFoundException e1) {
	        Log.e("name not found", e1.toString());
	    } catch (NoSuchAlgorithmException e) {
	        Log.e("no such an algorithm", e.toString());
	    } catch (Exception e) {
	        Log.e("exception", e.toString());
	    }
	    
	}
	
	
	 @Override
		public void onBackPressed() {
	    	CallBackPress();
	    }

		
 	/**
 	 * If the drawer menu is open, the back view only closes it; otherwise it acts like the system
 	 * back key.
 	 */
 	private void Call_ActionView_back() {
		ActionView_back = (ActionView) findViewById(R.id.back);
		ActionView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMenuDrawer != null && mMenuDrawer.isMenuVisible()) {
					mMenuDrawer.toggleMenu();
					return;
				}
				CallBackPress();
			}
		});
	}
	
	/**
	 * Wires the tabs, menu and challenge button, then attaches the pager adapter. The page index
	 * must be resolved before the final setCurrentItem call.
	 */
	public void bindView() {
		animation2 = AnimationUtils.loadAnimation(this, R.anim.from_middle_);
		animation = AnimationUtils.loadAnimation(this, R.anim.from_middle);
		footer = (LinearLayout) findViewById(R.id.footer);
		menu_btn = (ImageView) findViewById(R.id.menu);
		menu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMenuDrawer.toggleMenu();
			}
		});
		Call_ActionView_back();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		try {
			// With no extras, getExtras returns null and the resulting exception falls back to the
			// friends page.
			Bundle exr = getIntent().getExtras();
			boolean for_group = exr.getBoolean("for_group");
			if (for_group) {
				selected_pos = 1;
			}else{
				selected_pos = 0;
			}
		} catch (Exception e) {
			selected_pos = 0;
		}
		 
		kmk_friends_tab = (ImageView) findViewById(R.id.kmk_friends_tab);
		kmk_friends_tab.setBackgroundResource(R.drawable.profile_tab_hover_challenge);
	
		kmk_friends_tab.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Util.GA_Trackin(
								ChallengeFriendsActivity.this,
								"KMK: Main Challenge Friends Page",
								"click on Friends Tab", "click");
						mViewPager.setCurrentItem(0);
					}
				});
		
		group_friends_tab = (ImageView) findViewById(R.id.group_friends_tab);
		group_friends_tab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.GA_Trackin(
						ChallengeFriendsActivity.this,
						"KMK: Main Challenge Friends Page",
						"click on Group Tab", "click");
				mViewPager.setCurrentItem(3);
			}
		});
		
		
		challenge_btn = (ImageView) findViewById(R.id.challenge_btn);

		challenge_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Util.GA_Trackin(
						ChallengeFriendsActivity.this,
						"KMK: Main Challenge Friends Page",
						"click on Challenge Button", "click");
				// On the friends page the selection comes from selection_id; on any other page it
				// comes from GroupId.
				if (mViewPager.getCurrentItem() == 0) {
					if (selection_id.size() > 0) {
						if (challenge_frnd_data != null) {
							challenge_frnd_data = null;
						}
						challenge_frnd_data = new ArrayList<ChallengeFriendData>();
						for (int i = 0; i < selection_id
								.size(); i++) {
							ChallengeFriendData frnd_data =  new ChallengeFriendData();
							// Each entry indexes temp, so it must come from the list
							// SetListAdapter last built. A rebuild sorts and regroups temp, which
							// changes which contact a stored position points to.
							frnd_data.frnd_id = temp.get(selection_id.get(i)).user_id;
							frnd_data.frnd_no = temp.get(selection_id.get(i)).phoneNumbers ;
							frnd_data.frnd_pic = temp.get(selection_id.get(i)).photo;
							frnd_data.frnd_name = temp.get(selection_id.get(i)).name;
							challenge_frnd_data.add(frnd_data);
						}
						playSound_onlyonce(R.raw.playnow,false);
						Intent i = new Intent(ChallengeFriendsActivity.this,
								ChallengGamePlayActivity.class);
						// Clearing the task makes the game screen the new root, and this activity
						// also finishes itself. The group branch below starts the same screen
						// without these flags.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						i.putExtra("room_creat", true);
						i.putExtra("friend", true);
						i.putExtra("data", new DataWrapper(challenge_frnd_data));
						startActivity(i);
						ChallengeFriendsActivity.this.finish();
					} else {
						Util.alert_error("",
								"Please Select friend",
								ChallengeFriendsActivity.this);
					}
				}else{
					if (GroupId.length() != 0) {
						if (challenge_frnd_data != null) {
							challenge_frnd_data = null;
						}
						challenge_frnd_data = new ArrayList<ChallengeFriendData>();
						// GroupId is a list position, for example "2" selects DataList.get(2). The
						// group's own server id is sent separately as the "GroupId" extra.
						int temp = Integer.parseInt(GroupId);
						for (int i = 0; i < DataList.get(temp).UserData.size(); i++) {
							// Leaves the current user out of the opponents by comparing the stored
							// user id with each member's numeric id.
							if (Util.getUserID(ChallengeFriendsActivity.this) != Integer.parseInt(DataList.get(temp).UserData.get(i).id)) {
								ChallengeFriendData frnd_data =  new ChallengeFriendData();
								frnd_data.frnd_id = Integer.parseInt(DataList.get(temp).UserData.get(i).id);
								frnd_data.frnd_no = DataList.get(temp).UserData.get(i).Mobilenumber ;
								frnd_data.frnd_pic = DataList.get(temp).UserData.get(i).ProfilePicUrl;
								frnd_data.frnd_name = DataList.get(temp).UserData.get(i).FirstName;
								challenge_frnd_data.add(frnd_data);
							}
						}
					playSound_onlyonce(R.raw.playnow,false);
						Intent i = new Intent(ChallengeFriendsActivity.this,
								ChallengGamePlayActivity.class);
						 
						i.putExtra("room_creat", true);
						i.putExtra("friend", false);
						i.putExtra("GroupId", DataList.get(temp).id);
						i.putExtra("data", new DataWrapper(challenge_frnd_data));
						startActivity(i);
						ChallengeFriendsActivity.this.finish();
					} else {
						Util.alert_error("",
								"Please Select Group",
								ChallengeFriendsActivity.this);
					}
				}
			}
		});
		
		
		mViewPager.setOnPageChangeListener(this);
		// The adapter is attached before setCurrentItem so the requested page exists when it is
		// selected.
		videos_adapter = new MYPagerAdapter();
		mViewPager.setAdapter(videos_adapter);
		mViewPager.setCurrentItem(selected_pos);
	}
	
	
	//get contacts
	public void GetContacts() {
		// Starts a fetch only when online and no earlier ContactsAsyncTask is still pending or
		// running, so repeated page switches do not stack requests.
		if (Util.isNetworkConnected(context) &&  (ContactsAsyncTask_2 == null ||ContactsAsyncTask_2.getStatus() == AsyncTask.Status.FINISHED ) ) {
			ContactsAsyncTask_2 = new ContactsAsyncTask();
			ContactsAsyncTask_2.execute(new String[] { "https://game.example/webservice/getTempFriends.php?" });
		}
	}
	
	
		private class ContactsAsyncTask extends AsyncTask<String, Void, Void> {

			@Override
			protected void onPreExecute() {
				 super.onPreExecute();
				 if (swipeContainer != null) {
					 swipeContainer.setRefreshing(false); 
			        }
				 CustumLoader = new CustumLoader(context, "Loading...", "");
					CustumLoader.show();
			}

			@Override
			protected Void doInBackground(String... params) {
				 String url = params[0];
				 ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					 nameValuePairs.add(new BasicNameValuePair("data", json_string));
					 nameValuePairs.add(new BasicNameValuePair("friend_needed",  "yes"));
					
					 nameValuePairs.add(new BasicNameValuePair("user_id", Util.getUserID(context)+""));
					 // The friends reply is cached through Util. The network is used only when the
					 // cache is empty or holds a "session does not exist" reply; otherwise the
					 // cached text is reused.
					 if (Util.getTempFriends(ChallengeFriendsActivity.this).equals("") || Util.getTempFriends(ChallengeFriendsActivity.this).contains("session does not exist")) {
							response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
							Util.setTempFriends(ChallengeFriendsActivity.this,  response );
					 }else{
							response = Util.getTempFriends(ChallengeFriendsActivity.this);
					}
					 
					    
					// Parsing runs in onPostExecute on the UI thread, where my_Friend, status and
					// exception are also read.
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				 if (CustumLoader != null) {
					 CustumLoader.dismiss();
				}
				 if (swipeContainer != null) {
					 swipeContainer.setRefreshing(false); 
			        }
				super.onPostExecute(result);
				// An empty or null reply is treated as a network failure and only shows a retry
				// alert.
				if (response != null && response.length() > 0) {
					ParseFriends(response);
					if (!exception) {
						if (footer != null && footer.getVisibility() == View.VISIBLE) {
							footer.startAnimation(animation);
							footer.setVisibility(View.GONE);
						}
						// With code 1, an existing friends list is rebound in place. If the
						// friends page has not been inflated yet, the pager adapter is rebuilt,
						// which inflates it and calls SetListAdapter from there.
						if (status.equalsIgnoreCase("1")) {
							
							if (list != null) {
								SetListAdapter();
							}else{
								videos_adapter = new MYPagerAdapter();
								mViewPager.setAdapter(videos_adapter);
								mViewPager.setCurrentItem(selected_pos);
							}
							
						}
						 
					}else {
						// On a parse failure the cached reply is cleared, so the next load fetches
						// fresh data instead of reparsing the same text.
						exception = false;
						Util.setTempFriends(ChallengeFriendsActivity.this, "");
						Util.alert_error("Alert", "No data Found!", context);
					}
				}else {
					exception = false;
					Util.alert_error("Alert", "Error! Please Try again!", context);
				}
				// The refresh listener is installed again after every load. A refresh drops both
				// friend lists and the cache before calling GetContacts, which forces a network
				// fetch.
				swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		            @Override
		            public void onRefresh() {
		            	my_Friend = new ArrayList<Friend_Data>();
		            	contacts_data = new ArrayList<Contacts>();
		            	Util.setTempFriends(ChallengeFriendsActivity.this,  "" );
		            	GetContacts();
		            }
		        });
			}

		}

	   private void ParseFriends(String response) {
		try {
			JSONObject response_object = new JSONObject(response);
			status = response_object.getString("code");
				// Any code other than "1" sets exception. A missing "mobile" or "friends" key
				// throws JSONException, which also sets exception, though my_Friend may keep
				// entries added before the error.
				if (status.equalsIgnoreCase("1")) {
					exception = false;
					JSONArray json_mobile_friends = response_object.getJSONArray("mobile");
					my_Friend = new ArrayList<Friend_Data>();
					if (json_mobile_friends != null) {
						if (json_mobile_friends.length() > 0) {
							my_Friend = null;
							my_Friend = new ArrayList<Friend_Data>();
						}
						for (int i = 0; i < json_mobile_friends.length(); i++) {
							 JSONObject json_data = json_mobile_friends.getJSONObject(i);
							    Friend_Data friend = new Friend_Data();
							    friend.id = json_data.getInt("id");
							    friend.current_status = json_data.getInt("current_status");
							    friend.f_name  =  json_data.getString("first name");
							    friend.l_name =  json_data.getString("last name");
							    friend.google_id =  json_data.getString("googleid");
							    friend.mobile =  json_data.getString("mobile");
							    friend.profile_pic_url  = json_data.getString("profile_pic");
							    friend.fb_id =  json_data.getString("facebookid");
							    // Skips friends with a blank mobile and any whose mobile equals
							    // the stored user name, so the player never lists themselves.
							    if (friend.mobile.trim().length() != 0 && !Util.getUserName(context).equals(friend.mobile)) {
							    	my_Friend.add(friend);
							    }
						}
					}
					JSONArray json_google_friends = response_object.getJSONArray("friends");
					if (json_google_friends != null) {
						
						for (int i = 0; i < json_google_friends.length(); i++) {
							 JSONObject json_data = json_google_friends.getJSONObject(i);
							 Friend_Data friend = new Friend_Data();
							    friend.id = json_data.getInt("id");
							    friend.current_status = json_data.getInt("current_status");
							    friend.f_name  =  json_data.getString("first name");
							    friend.l_name =  json_data.getString("last name");
							    friend.google_id =  json_data.getString("googleid");
							    friend.mobile =  json_data.getString("mobile");
							    friend.profile_pic_url  = json_data.getString("profile_pic");
							    friend.fb_id =  json_data.getString("facebookid");
							    if (friend.mobile.trim().length() != 0 && !Util.getUserName(context).equals(friend.mobile)) {
							    	my_Friend.add(friend);	
							    }
					}
				}
				// Sorts case-insensitively on the trimmed first name, for example " alice" comes
				// before "Bob" because "alice" is less than "bob".
				Collections.sort(my_Friend, new Comparator<Friend_Data>() {
					@Override
					public int compare(Friend_Data lhs, Friend_Data rhs) {
						return lhs.f_name.trim().toLowerCase().compareTo(rhs.f_name.trim()
								.toLowerCase());
					}

				});
			} else {
				exception = true;
			}
		} catch (JSONException e) {
			exception = true;
			e.printStackTrace();
		}
	}

	View PagerView = null;
	View View = null;
	
	/**
	 * Serves two pages, chosen by position: 0 is the friends list and 1 is the group list. The
	 * PagerView field holds whichever page was built last.
	 */
	private class MYPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View collection, int position) {

			if (position == 0) {
				PagerView = get_challenge_friend_kmk_page1();
				
			} else if (position == 1) {
				
				PagerView = get_challenge_friend_group_page4();
				
			}
			((ViewPager) collection).addView(PagerView, 0);
			return PagerView;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view itself is the key object that instantiateItem returns, so the match is
			// by identity.
			return view == (View) object;
		}

		/** Called when a change in the shown pages has been completed. */
		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/** Called when the a change in the shown pages is going to start being made. */
		@Override
		public void startUpdate(View container) {
		}

	}


	/**
	 * Inflates the friends page, binds the list and refresh container to fields, and fills the
	 * list at once from whatever data is already loaded. If inflation throws InflateException, the
	 * View field keeps its earlier value and that value is returned.
	 */
	private View get_challenge_friend_kmk_page1() {
	
		try {
					
			View = inflater.inflate(R.layout.challenge_friend_kmk_page1, null);
			if (selected_pos == 0) {
				Util.getCustomToast(ChallengeFriendsActivity.this, "Pull Down to Refresh User Status");
			}
			
			 list = (ListView) View.findViewById(R.id.kmk_friends);
			 swipeContainer=(SwipeRefreshLayout) View.findViewById(R.id.swipeContainer);
	         swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
	        		 android.R.color.holo_green_light,
	        		 android.R.color.holo_orange_light,
	        		 android.R.color.holo_red_light);
	         SetListAdapter();
		} catch (InflateException e) {
		}
		return View;
	}
	KmkFriendListAdapter adapter;
	ListView list;
	ArrayList<Contacts> temp;
	/**
	 * Builds temp from contacts marked "Yes" plus server friends whose mobile matches no number
	 * already in temp. It then sorts temp by name and regroups it by status before binding it to
	 * the list.
	 */
	private void SetListAdapter() {
		temp = new ArrayList<Contacts>();
		for (int i = 0; i < contacts_data.size(); i++) {
			if (contacts_data.get(i).registered_status
					.equalsIgnoreCase("Yes")) {
				temp.add(contacts_data.get(i));
			}
		}
		if (my_Friend.size() > 0){
						for (int i = 0; i < my_Friend.size(); i++) {
							boolean check = true;
							for (int j = 0; j < temp.size(); j++) {
								if (temp.get(j).phoneNumbers != null) {
									// Matching is on the phone number, ignoring case, so a friend
									// already present through contacts_data is not added twice.
									if (temp.get(j).phoneNumbers.equalsIgnoreCase(my_Friend.get(i).mobile) ) {
										check = false;
										break;
									}
								}
							}
							if (check) {
								Contacts contacts = new Contacts();
								contacts.current_status = my_Friend.get(i).current_status;
								contacts.name = my_Friend.get(i).f_name+" "+my_Friend.get(i).l_name;
								contacts.phoneNumbers = my_Friend.get(i).mobile;
								contacts.photo = my_Friend.get(i).profile_pic_url;
								contacts.registered_status = "Yes";
								contacts.user_id = my_Friend.get(i).id;
								temp.add(contacts);
							}
							
						}
		}
		
		// Sorts by trimmed, lowercased full name. The status grouping below keeps this order
		// inside each group.
		Collections.sort(temp, new Comparator<Contacts>() {
			@Override
			public int compare(Contacts lhs, Contacts rhs) {
				return lhs.name.trim().toLowerCase().compareTo(rhs.name.trim()
						.toLowerCase());
			}

		});
		 // Regroups by status: 1 first, then 2, then 0. For example, statuses Ann 0, Bob 1, Cid 2
		 // and Dan 1 become Bob, Dan, Cid, Ann. Entries with any other status are not copied.
		 ArrayList<Contacts> OrterTemp = new ArrayList<Contacts>();
		
			for (int i = 0; i < temp.size(); i++) {
				 if (temp.get(i).current_status == 1) {
						OrterTemp.add(temp.get(i));
					}
			}
			for (int i = 0; i < temp.size(); i++) {
				 if (temp.get(i).current_status == 2) {
					OrterTemp.add(temp.get(i));
				}
			}
			for (int i = 0; i < temp.size(); i++) {
				 if (temp.get(i).current_status == 0) {
					OrterTemp.add(temp.get(i));
				}
			}
			// Empties the old list before temp is pointed at the reordered one, so selection
			// positions always refer to the order shown.
			temp.removeAll(temp);
			temp = OrterTemp;
		 adapter = new KmkFriendListAdapter(context, temp, inflater,
				ChallengeFriendsActivity.this);
		list.setAdapter(adapter);
	}

	/**
	 * Inflates the group page and keeps its ListView in Grouplist. The list stays empty until
	 * GetGroup_Data or onPageSelected attaches an adapter.
	 */
	private View get_challenge_friend_group_page4() {
		View Page4 = inflater.inflate(R.layout.challengegroup,
				null);
		Grouplist = (ListView) Page4.findViewById(R.id.group_friends);
		return Page4;
	}


	@Override
	public void onPageScrollStateChanged(int state) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int pos) {
		  pos  = mViewPager.getCurrentItem();
		 mViewPager.setCurrentItem(pos);
		 selected_pos = pos;
		if (pos == 0) {
			
			Util.getCustomToast(ChallengeFriendsActivity.this, "Pull Down to Refresh User Status");
			
			kmk_friends_tab.setBackgroundResource(R.drawable.profile_tab_hover_challenge);
			if (temp == null || temp.size() == 0) {
				GetContacts();
			}
			group_friends_tab.setBackgroundResource(R.drawable.group_tab_challenge);
			
			// The footer appears when exactly one friend is selected and hides when none are. With
			// two or more selected, it keeps its current state.
			if (selection_id.size() == 1 && footer.getVisibility() != View.VISIBLE) {
				footer.clearAnimation();
				footer.startAnimation(animation2);
				footer.setVisibility(View.VISIBLE);
			}else if (selection_id.size() == 0 && footer.getVisibility() == View.VISIBLE) {
				footer.startAnimation(animation);
				footer.setVisibility(View.GONE);
			}
		} else if (pos == 1) {
			group_friends_tab.setBackgroundResource(R.drawable.group_tab_hover_challenge);
			kmk_friends_tab.setBackgroundResource(R.drawable.profile_tab_challenge);
			
			// Loads groups only while DataList is empty. Otherwise it reattaches an adapter to the
			// existing data, because switching pages can recreate the page view.
			if (DataList != null && DataList.size() == 0 ) {
				if (Util.isNetworkConnected(this) &&  (GetGroup_Data == null ||GetGroup_Data.getStatus() == AsyncTask.Status.FINISHED ) ) {
					GetGroup_Data = new GetGroup_Data();
		        	GetGroup_Data.execute();
				}
			}else{ 
				FreindChallenge_GroupList_adapter = new FreindChallenge_GroupList(ChallengeFriendsActivity.this, DataList, inflater, ChallengeFriendsActivity.this );
				Grouplist.setAdapter(FreindChallenge_GroupList_adapter);
			}
			footer.clearAnimation();
		// On the group page the footer is visible exactly when a group has been chosen.
		if (GroupId.length() == 0 && footer.getVisibility() == View.VISIBLE) {
				footer.startAnimation(animation);
				footer.setVisibility(View.GONE);
			}else if (GroupId.length() != 0  && footer.getVisibility() != View.VISIBLE) {
				footer.startAnimation(animation2);
				footer.setVisibility(View.VISIBLE);
			}
		}  
	}


	/**
	 * Shows a titled dialog with the app icon. The OK button does nothing beyond the dialog's
	 * default dismissal.
	 */
	public static void alert_error(String title, String msg, Context con) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(con);
		alertbox.setTitle(title);
		alertbox.setIcon(R.drawable.ic_launcher);
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("OK",
				new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface arg0, int arg1) 
			{

				return;
			}
		});
		alertbox.show();

	}



	
	
	/**
	 * Fills DataList from the "data" array, and each group's "group_details" array becomes its
	 * members. A code other than 1 sets exception. A JSONException also sets exception, though
	 * DataList can hold the groups read before the error.
	 */
	private void ParsJson_Detals(String Data ) {
			try {
				JSONObject response_object = new JSONObject(Data);
				int code = response_object.getInt("code");
				if (code == 1) {
					 
					JSONArray json_data_main = new JSONArray(response_object
							.getString("data"));
					if (json_data_main != null) {
						// DataList is replaced only after "data" parses as an array, so a reply
						// with code 1 but no readable "data" keeps the previous groups.
						DataList = new ArrayList<GroupDetails_Data>();
					}
					for (int i = 0; i < json_data_main.length(); i++) {
						
						JSONObject json_data = json_data_main.getJSONObject( i );
						GroupDetails_Data GroupDetails_Data = new GroupDetails_Data();
						GroupDetails_Data.id = json_data.getString("id"); 
						GroupDetails_Data.admin_id = json_data.getString("admin_id"); 
						GroupDetails_Data.group_name = json_data.getString("group_name"); 
						
 						
 										
						JSONArray User_array = new JSONArray(
								json_data.getString("group_details"));
						for (int j = 0; j < User_array.length(); j++) {
							JSONObject jsonObject = User_array.getJSONObject(j);
							GroupMemberDetails UserData = new GroupMemberDetails();
							UserData.id = jsonObject.getString("id");
							UserData.FirstName = jsonObject.getString("first name");
							UserData.LastName = jsonObject.getString("last name");
							UserData.ProfilePicUrl = jsonObject.getString("profile_pic");
							UserData.playingstatus = jsonObject.getInt("current_status");
							UserData.Mobilenumber = jsonObject.getString("mobile");
							GroupDetails_Data.UserData.add(UserData);
						}
						DataList.add(GroupDetails_Data);
					}
				} else {
					exception = true;
				}
			} catch (JSONException e) {
				exception = true;
				e.printStackTrace();
			}
		 
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the receiver registered in onResume. The two calls are paired, so each pause
		// undoes exactly one registration.
		unregisterReceiver(netReceiver);
	}


	///CUSTUM CLASS
	public class ConnectionChangeReceiver1 extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, final Intent intent )
		{

			// The local name noConnectivity is true when mobile or Wi-Fi is connected or
			// connecting. Only when both are down does it show the no-connection popup. Otherwise
			// it closes the popup and calls getconnection to load data.
			ConnectivityManager conman = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = conman.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = conman.getNetworkInfo(ConnectivityManager.TYPE_WIFI);


			boolean noConnectivity = (mobile != null && mobile.isConnectedOrConnecting())
					|| (wifi != null && wifi.isConnectedOrConnecting());



			if (!noConnectivity){

				NoIntenetConnectionPopup.show();
			}else{

				if (NoIntenetConnectionPopup.isShowing()){
					NoIntenetConnectionPopup.cancel();
				}
				getconnection();
			}

		}

	}


	@Override
	protected void onResume() 
	{
		// A new receiver is created on every resume, and onPause removes it, so only one is active
		// at a time.
		netReceiver = new ConnectionChangeReceiver1()  ;
		IntentFilter filterNet = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, filterNet);
		super.onResume();
	}

	@Override
	public void getconnection() {
		// Reselects the saved page, then fetches groups or contacts if that page's list is still
		// empty. The same running-task guard as elsewhere prevents duplicate fetches.
		mViewPager.setCurrentItem(selected_pos);
		if (selected_pos == 1){
		if (DataList != null &&  
				DataList.size() == 0 &&
				Util.isNetworkConnected(this) && 
				(GetGroup_Data == null
				|| GetGroup_Data.getStatus() == AsyncTask.Status.FINISHED)) {
				GetGroup_Data = new GetGroup_Data();
				GetGroup_Data.execute();
				
		}
		}else{
			if (temp == null || temp.size() == 0) {
				GetContacts();
			}
		}
		
	}


  
	class GetGroup_Data extends
	AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

 
 			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", Util.getUserID(context)+""));
	    	// Posts only the user id. The whole reply is parsed on the background thread, and the
	    	// sort and list binding are left to onPostExecute.
	    	String Data = JSONfunctions.getJSONfromURL("https://game.example/webservice/viewGroup.php?",
	    			nameValuePairs);
			
			// A null reply sets exception, so onPostExecute shows Message_info instead of binding.
			if (Data != null) {
				
				ParsJson_Detals(Data);
			
			} else {
				Message_info = "No Responce From Server Please try again!";
				exception = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (CustumLoader != null) {
				CustumLoader.dismiss();
			}
			CustumLoader = null;

			super.onPostExecute(result);
			// On success, groups are sorted case-insensitively by trimmed name before binding, so
			// the adapter positions that GroupId refers to follow this order.
			if (!exception) {
				Collections.sort(DataList, new Comparator<GroupDetails_Data>() {
					@Override
					public int compare(GroupDetails_Data lhs, GroupDetails_Data rhs) {
						return lhs.group_name.trim().toLowerCase().compareTo(rhs.group_name.trim()
								.toLowerCase());
					}

				});
				FreindChallenge_GroupList_adapter = new FreindChallenge_GroupList(ChallengeFriendsActivity.this, DataList, inflater, ChallengeFriendsActivity.this );
				Grouplist.setAdapter(FreindChallenge_GroupList_adapter);
			} else {
				exception = false;
				// Shows the stored network message if there is one, otherwise "No Group Created".
				// Clearing the message afterwards stops it from reappearing after a later parse
				// error.
				Util.alert_error("Error", Message_info.length() != 0 ? Message_info : "No Group Created" , context);
				Message_info = "";
			} 

		}
		
		@Override
		protected void onPreExecute() {
			CustumLoader = new CustumLoader(ChallengeFriendsActivity.this, "Loading...", "");
			CustumLoader.show();
			super.onPreExecute();
		}
	}




}
