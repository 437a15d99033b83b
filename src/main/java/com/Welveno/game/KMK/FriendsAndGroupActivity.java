/*
 * Hosts a five-page swipe screen for choosing opponents: registered friends merged with phone
 * contacts, the user's groups, raw phone contacts, Facebook friends and Google+ people, each
 * checked against the game server. Tab taps and swipes both end in onPageSelected, which updates
 * the tab art and footer buttons and starts whatever loading that page needs; getconnection
 * repeats that loading when connectivity returns. Network work runs in AsyncTask subclasses that
 * share the response, status, exception and CustumLoader fields, so the Facebook and Google chains
 * run one task after another, each started from the previous task's onPostExecute. Selected rows
 * are kept as list positions in selection_id and are turned into ChallengeFriendData when a
 * challenge or a group is started.
 */
package com.Welveno.game.KMK;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Welveno.game.KMK.Adapter.FaceBookFriendListAdapter;
import com.Welveno.game.KMK.Adapter.FreindChallenge_GroupList_F_G;
import com.Welveno.game.KMK.Adapter.GoogleFriendListAdapter;
import com.Welveno.game.KMK.Adapter.Group_FriendListAdapter;
import com.Welveno.game.KMK.Adapter.KmkContactFriendListAdapter;
import com.Welveno.game.KMK.Adapter.KmkFriendListForF_G_Adapter;
import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.Contacts;
import com.Welveno.game.KMK.Data.Friend_Data;
import com.Welveno.game.KMK.Data.GroupDetails_Data;
import com.Welveno.game.KMK.Data.GroupMemberDetails;
import com.Welveno.game.KMK.Data.PhoneContact;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Popups.AddMemberFriendList_Popup;
import com.Welveno.game.KMK.Popups.CustumLoader;
import com.Welveno.game.KMK.Popups.Edit_Group_Name_Popup;
import com.Welveno.game.KMK.Popups.Enter_Group_Name_Popup;
import com.Welveno.game.KMK.Popups.SearchFriendPopup;
import com.Welveno.game.KMK.Popups.SelectFriendList_Popup;
import com.Welveno.game.KMK.Util.Constants;
import com.Welveno.game.KMK.Util.DataWrapper;
import com.Welveno.game.KMK.Util.Fonts;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.SyncMyFriends;
import com.Welveno.game.KMK.Util.Util;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own pager listener, Google API client callback, people-load result callback
 * and AvailableConnection, whose getconnection is driven by the connectivity receiver. The pager
 * adapter is set in one place only, ContactsAsyncTask.onPostExecute, so page views and the fields
 * bound from them (list, Grouplist, fb_btn, google_list and the group buttons) stay null until the
 * first friend load succeeds.
 */
public class FriendsAndGroupActivity extends MenuDrawerActivity implements
		ViewPager.OnPageChangeListener ,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		ResultCallback<People.LoadPeopleResult>, AvailableConnection  {
	/**
	 * Index of the page last selected: 0 KMK friends, 1 groups, 2 phone contacts, 3 Facebook, 4
	 * Google. getconnection, the Google people callback and Get_Google_UserIds branch on it to
	 * decide whether to touch a page's views.
	 */
	int selected_pos = 0;
	String json_string, content, response;
	ViewPager mViewPager;
	/**
	 * Contacts whose registered entries seed the KMK friend list in SetListAdapter. The
	 * create-group button also indexes it with selection_id positions on any page other than 0.
	 * Pull-to-refresh replaces it with an empty list.
	 */
	ArrayList<Contacts> contacts_data = new ArrayList<Contacts>();
	ImageView challenge_btn, fb_friends_tab, mobile_friends_tab,
	google_friends_tab, kmk_friends_tab, group_friends_tab, fb_btn,
	viewprofile_btn, google_btn;
	public ImageView search;
	/**
	 * Rebuilt from scratch by the challenge and create-group buttons and passed to the next screen
	 * or popup. It holds id, number, picture and name for each chosen opponent.
	 */
	public ArrayList<ChallengeFriendData> challenge_frnd_data = new ArrayList<ChallengeFriendData>();
	public ImageView create_group;
	LayoutInflater inflater;
	public View view;
	KmkFriendListForF_G_Adapter adapter;
	GoogleFriendListAdapter google_adapter;
	Context context;
	ListView list, google_list;
	/**
	 * Server friends parsed by ContactsAsyncTask. Both refresh paths require it to be empty,
	 * together with contacts_data, before they start a new fetch.
	 */
	public ArrayList<Friend_Data> my_Friend = new ArrayList<Friend_Data>();
	ArrayList<PhoneContact> phone_conact = new ArrayList<PhoneContact>();
	MYPagerAdapter videos_adapter;
	ArrayList<String> Phonenumber = new ArrayList<String>();
	/**
	 * Shared failure flag set by every network task in doInBackground and read in its
	 * onPostExecute. Error branches reset it to false so the next task starts without a stale
	 * failure.
	 */
	public boolean exception = false;
	String status;
	/**
	 * Set only by the Facebook login button. onActivityResult passes non-Google results to the
	 * Facebook session only while it is true.
	 */
	boolean fb_click = false;
	View fb_view = null;
	List<String> permissions = new ArrayList<String>();
	/**
	 * Positions of the selected rows in the list on screen: rows of temp on page 0, group members
	 * while page_group is true. Selecting page 0 or 1 empties it, and SetAdapter_ShowMember
	 * replaces it with a new list.
	 */
	public ArrayList<Integer> selection_id;
	String SHAREINGTEXT = "abcd";
	private UiLifecycleHelper uiHelper;

	ListView fb_list;
	ArrayList<Friend_Data> FaceBook_Friends = new ArrayList<Friend_Data>();
	TextView invite_fbfrnds;
	View google_View = null;

	/**
	 * Google+ people from the last loadVisible call. It is created lazily in
	 * getProfileInformation, filled in onResult and patched in place by Get_Google_UserIds.
	 */
	ArrayList<Friend_Data> google_data;
	FaceBookFriendListAdapter faceBookFriendListAdapter;

	ArrayList<Friend_Data> Server_FaceBooke_Data;
	ArrayList<Friend_Data> Server_Google_Data;
	/**
	 * Request bodies of the form {"data":{"google_ids":[...],"facebook_ids":[...],"user_id":n}},
	 * built by onResult and FetchFBfriends and posted by the matching *_UserIds task; the other
	 * network's id array is sent empty.
	 */
	String Json_Google_data = "";
	String Json_FaceBook_data = "";

	/**
	 * Holds the group task started by getconnection; the other group reloads start unnamed
	 * GetGroup_Data tasks.
	 */
	GetGroup_Data GetGroup_Data;
	Edit_Group_Name_Popup Edit_Group_Name_Popup;
	String GroupId;

	ListView Grouplist;
	Group_FriendListAdapter Group_FriendListAdapter;
	ProgressBar progress_group_bar;
	/**
	 * True while the group page shows one group's members instead of the group list. Back press
	 * and the delete button choose their behaviour from it; onPageSelected and GetGroup_Data reset
	 * it.
	 */
	public boolean page_group = false;
	public boolean page_group_deleteAllmember = false;
	/**
	 * group_id and group_name identify the group being challenged or edited; the challenge button
	 * treats an empty group_id as no group chosen, and ADD_DELETE_AsyncTask sends both fields.
	 */
	public String group_id = "", group_name = "",delete_friend_list="";
	String userIds = "";
	/**
	 * True once Get_Google_UserIds has merged server data into google_data, which lets
	 * onPageSelected reuse the list instead of starting the load chain again. Both Google server
	 * tasks clear it when they start.
	 */
	boolean getgoogleid = false;
	/**
	 * Position in DataList of the opened group. The add-member button, the group challenge and the
	 * member view reopened by GetGroup_Data all read DataList.get(index).
	 */
	public int index;

	// Google+ Connection
	private static final int RC_SIGN_IN = 0;
	private GoogleApiClient mGoogleApiClient;
	/**
	 * While a sign-in resolution activity is running, onConnectionFailed neither stores new
	 * results nor starts another resolution; onActivityResult clears it.
	 */
	private boolean mIntentInProgress;
	/**
	 * Set when sign-in is requested. It is cleared on a successful connect or a non-OK resolution
	 * result, and only while it is set does onConnectionFailed resolve failures at once.
	 */
	private boolean mSignInClicked;
	private ConnectionResult mConnectionResult;
	private static final String TAG = "MainActivity";
	private static final int PROFILE_PIC_SIZE = 400;
	/**
	 * Facebook session callback given to UiLifecycleHelper. It only logs open and close
	 * transitions; the login and invite flows pass their own callbacks to openActiveSession.
	 */
	private Session.StatusCallback statusCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			if (state.isOpened()) {
				Log.d("FacebookSampleActivity", "Facebook session opened");
			} else if (state.isClosed()) {
				Log.d("FacebookSampleActivity", "Facebook session closed");
			}
		}
	};

	public ImageView add_frnds_group, edit_group, delet_group;
	public LinearLayout ly_menu,footer;
	/**
	 * Last friend-load task. A new one is started only when this is null or FINISHED, so a
	 * pull-to-refresh or a connectivity change during a running load starts nothing.
	 */
	ContactsAsyncTask ContactsAsyncTask;
	public SelectFriendList_Popup SelectFriendList_Popup;

	RelativeLayout RY_Group_memebres;

	public ArrayList<GroupMemberDetails> GroupMemberDetails;

	Button createGroup_btn;
	TextView groupname;
	private SwipeRefreshLayout swipeContainer;
	FreindChallenge_GroupList_F_G FreindChallenge_GroupList_adapter;

	/**
	 * Message and result code written by Delete_Group in the background and shown or checked in
	 * its onPostExecute.
	 */
	String Message_info = "", ERROR_Code = "0";

	ListView group_friends_memebres;

	/**
	 * When true, the next GetGroup_Data result reopens the member view of DataList.get(index)
	 * instead of the group list. It is reset after that use, on back press and when a member
	 * delete is declined.
	 */
	public boolean from_addmember = false;
	public ArrayList<GroupDetails_Data> DataList = new ArrayList<GroupDetails_Data>();
	/**
	 * One loading dialog field for all tasks. Each task that shows a loader replaces the
	 * reference, and a chained task dismisses the loader its predecessor created.
	 */
	CustumLoader CustumLoader;

	/**
	 * Back closes the side menu first, then leaves a group's member view for the group list, and
	 * only otherwise falls through to CallBackPress.
	 */
	@Override
	public void onBackPressed() {
		if ((mMenuDrawer != null) && (mMenuDrawer.isMenuVisible())) {
			mMenuDrawer.toggleMenu();
		} else {
			if (page_group) {
				page_group = false;
				from_addmember = false;
				create_group.setVisibility(View.VISIBLE);
				Grouplist.setVisibility(View.VISIBLE);
				group_friends_memebres.setVisibility(View.GONE);
				RY_Group_memebres.setVisibility(View.GONE);
				// An empty DataList means no groups are loaded, so they are fetched again.
				// Otherwise the cached list is bound to a new adapter, but only while page 1 is
				// the current page.
				if (DataList != null && DataList.size() == 0) {
					Call_GropList();
					footer.setVisibility(View.GONE);
				} else {
					if (mViewPager.getCurrentItem() == 1) {
						footer.setVisibility(View.GONE);
						create_group.setVisibility(View.GONE);
						progress_group_bar.setVisibility(View.GONE);
						if (DataList != null) {
							FreindChallenge_GroupList_adapter = new FreindChallenge_GroupList_F_G(
									context, DataList, inflater, FriendsAndGroupActivity.this);
							Grouplist.setAdapter(FreindChallenge_GroupList_adapter);
						}
					}
				}
				// The three group action icons belong to the member view, so they are hidden in
				// every case where the member view is left.
				delet_group.setVisibility(View.GONE);
				edit_group.setVisibility(View.GONE);
				add_frnds_group.setVisibility(View.GONE);
			} else {
				CallBackPress();
			}
		}
	}

	/**
	 * The Google client is built here and connected in onStart. The Facebook UiLifecycleHelper
	 * gets onCreate here before the onResume and onPause calls forwarded later. The read
	 * permissions user_friends and email are used by facebookLogin.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API, Plus.PlusOptions.builder().build())
				.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		uiHelper = new UiLifecycleHelper(FriendsAndGroupActivity.this,
				statusCallback);
		uiHelper.onCreate(savedInstanceState);
		permissions = new ArrayList<String>();
		permissions.add("user_friends");
		permissions.add("email");
		// The contact sync starts before the layout is set and does not depend on any view.
		GetContacts();
		Page_No = 3;
		setContentView(R.layout.friends_group);
		context = this;
		inflater = getLayoutInflater();
		// bindView needs the content view set above, because it looks up every tab and footer
		// button by id. selection_id is created just after it, which is in time because the
		// handlers read it only when clicked.
		bindView();
		selection_id = new ArrayList<Integer>();
		footer = (LinearLayout) findViewById(R.id.footer);
		
		// Computes the signing key hash; the result is not used
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.Welveno.game.KMK", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				new String(Base64.encode(md.digest(), 0));
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Each failure of the signature hash is only logged and startup goes on.
			Log.e("name not found", e.toString());
		} catch (NoSuchAlgorithmException e) {
			Log.e("no such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("exception", e.toString());
		}

	}

	/**
	 * Wires the five tab images to pager positions (KMK 0, groups 1, contacts 2, Facebook 3,
	 * Google 4) and the footer buttons. Every handler reads selection_id, temp, DataList and the
	 * current page at click time, not at binding time.
	 */
	public void bindView() {
		CallMenuActinBar();
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		selected_pos = 0;
		kmk_friends_tab = (ImageView) findViewById(R.id.kmk_friends_tab);
		kmk_friends_tab.setBackgroundResource(R.drawable.tab_1_hover);
		kmk_friends_tab
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.GA_Trackin(
						FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"on  Select KMK Friends button clicked",
						"Click");
				mViewPager.setCurrentItem(0);
			}
		});
		fb_friends_tab = (ImageView) findViewById(R.id.fb_friends_tab);
		fb_friends_tab
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.GA_Trackin(
						FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"on  Select Facebook Friends button clicked",
						"Click");
				mViewPager.setCurrentItem(3);
			}
		});
		google_friends_tab = (ImageView) findViewById(R.id.google_friends_tab);
		google_friends_tab
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.GA_Trackin(
						FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"on  Select Google Friends button clicked",
						"Click");
				mViewPager.setCurrentItem(4);
			}
		});
		group_friends_tab = (ImageView) findViewById(R.id.group_friends_tab);
		group_friends_tab
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.GA_Trackin(
						FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"Click on Groups Tab", "Click");
				mViewPager.setCurrentItem(1);
			}
		});
		mobile_friends_tab = (ImageView) findViewById(R.id.mobile_friends_tab);
		mobile_friends_tab
		.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.GA_Trackin(
						FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"on  Select Mobile Cintacts Friends button clicked",
						"Click");
				mViewPager.setCurrentItem(2);
			}
		});

		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.GA_Trackin(FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"Click on Search Tab", "Click");

				new SearchFriendPopup(FriendsAndGroupActivity.this, "",
						FriendsAndGroupActivity.this,
						FriendsAndGroupActivity.this.getLayoutInflater()).show();
			}
		});

		// View profile uses the first selected row of temp. With nothing selected,
		// selection_id.get(0) throws, and the empty catch drops the click without starting
		// Statistics.
		viewprofile_btn = (ImageView) findViewById(R.id.viewprofile_btn);
		viewprofile_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.GA_Trackin(FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"Click on view profile Tab", "Click");
				try {

					Util.GA_Trackin(FriendsAndGroupActivity.this,
							"KMK: Menu",
							"on  Select Statistics button clicked",
							"click");

					Fonts.Apply_Fonts(FriendsAndGroupActivity.this);

					Intent i = new Intent(FriendsAndGroupActivity.this,
							Statistics.class);
					i.putExtra("user_id",
							temp.get(selection_id.get(0)).user_id);
					i.putExtra("mobilenumber", temp.get(selection_id.get(0)).phoneNumbers);
					i.putExtra("Pagefrom", "");
					i.putExtra("page", true);
					Page_No = Constants.Gamplay;
					startActivity(i);

				} catch (Exception e) {

				}
			}
		});

		challenge_btn = (ImageView) findViewById(R.id.challenge_btn);
		challenge_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.GA_Trackin(FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"on  Select Challenge button clicked",
						"Click");
				// On page 0 the challenge goes to the selected KMK friends from temp; on any other
				// page it goes to the members of the opened group.
				if (mViewPager.getCurrentItem() == 0) {
					if (selection_id.size() > 0) {
						if (challenge_frnd_data != null) {
							challenge_frnd_data = null;
						}

						challenge_frnd_data = new ArrayList<ChallengeFriendData>();
						for (int i = 0; i < selection_id.size(); i++) {
							ChallengeFriendData frnd_data = new ChallengeFriendData();
							frnd_data.frnd_id = temp.get(selection_id.get(i)).user_id;
							frnd_data.frnd_no = temp.get(selection_id.get(i)).phoneNumbers;
							frnd_data.frnd_pic = temp.get(selection_id.get(i)).photo;
							frnd_data.frnd_name = temp.get(selection_id.get(i)).name;
							challenge_frnd_data.add(frnd_data);
						}
						playSound_onlyonce(R.raw.playnow, false);

						Intent i = new Intent(context,CategoriesForChallange.class);
						i.putExtra("room_creat", true);
						i.putExtra("friend",true);
						i.putExtra("data", new DataWrapper(challenge_frnd_data));
						startActivity(i);

					} else {
						Util.alert_error("", "Please Select friend", FriendsAndGroupActivity.this);
					}
				} else {
					// The group path needs group_id set and builds the opponents from
					// DataList.get(index), skipping the member whose id equals the current user's
					// id. A group of the user plus two others yields two opponents.
					if (group_id.length() != 0) {
						if (challenge_frnd_data != null) {
							challenge_frnd_data = null;
						}
						challenge_frnd_data = new ArrayList<ChallengeFriendData>();
						for (int i = 0; i < DataList.get(index).UserData.size(); i++) {
							// Member ids are stored as strings and parsed both for this comparison
							// and for frnd_id.
							if (Util.getUserID(FriendsAndGroupActivity.this) != Integer.parseInt(DataList.get(index).UserData.get(i).id)) {
								ChallengeFriendData frnd_data = new ChallengeFriendData();
								frnd_data.frnd_id = Integer.parseInt(DataList.get(index).UserData.get(i).id);
								frnd_data.frnd_no = DataList.get(index).UserData.get(i).Mobilenumber;
								frnd_data.frnd_pic = DataList.get(index).UserData.get(i).ProfilePicUrl;
								frnd_data.frnd_name = DataList.get(index).UserData.get(i).FirstName;
								challenge_frnd_data.add(frnd_data);
							}
						}
						playSound_onlyonce(R.raw.playnow, false);

						Intent i = new Intent(context, CategoriesForChallange.class);
						i.putExtra("room_creat", true);
						// The group path sends friend=false plus GroupId; the page-0 path sends
						// friend=true and no GroupId. Both send room_creat=true and the opponents
						// wrapped in a DataWrapper.
						i.putExtra("friend", false);
						i.putExtra("GroupId", group_id);
						i.putExtra("data", new DataWrapper(challenge_frnd_data));
						startActivity(i);

					} else {
						Util.alert_error("", "Please Select Group", FriendsAndGroupActivity.this);
					}
				}
			}
		});

		create_group = (ImageView) findViewById(R.id.create_btn);
		create_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Util.GA_Trackin(FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"on  Select Challenge Group button clicked",
						"Click");
				// Accepts 1 to 9 selected rows. Nine rows open the group name popup, ten or more
				// show the limit alert, and zero rows ask for a selection.
				if (selection_id.size() > 0 && selection_id.size() < 10) {
					if (challenge_frnd_data != null) {
						challenge_frnd_data = null;
					}
					challenge_frnd_data = new ArrayList<ChallengeFriendData>();
					for (int i = 0; i < selection_id.size(); i++) {
						ChallengeFriendData frnd_data=new ChallengeFriendData();
						// Selected positions index temp on page 0 and contacts_data elsewhere, so
						// the positions must come from the list matching the current page.
						if (mViewPager.getCurrentItem() == 0) {
							frnd_data.frnd_id = temp.get(selection_id.get(i)).user_id;
							frnd_data.frnd_no = temp.get(selection_id.get(i)).phoneNumbers;
							frnd_data.frnd_pic = temp.get(selection_id.get(i)).photo;
							frnd_data.frnd_name = temp.get(selection_id.get(i)).name;
							challenge_frnd_data.add(frnd_data);
						} else  {
							frnd_data.frnd_id =contacts_data.get(selection_id.get(i)).user_id;
							frnd_data.frnd_no = contacts_data.get(selection_id.get(i)).phoneNumbers;
							frnd_data.frnd_pic= contacts_data.get(selection_id.get(i)).photo;
							frnd_data.frnd_name= contacts_data.get(selection_id.get(i)).name;
							challenge_frnd_data.add(frnd_data);
						}  
					}

					Enter_Group_Name_Popup enter_Group_Name_Popup=new Enter_Group_Name_Popup(context,challenge_frnd_data,FriendsAndGroupActivity.this);
					enter_Group_Name_Popup.show();
				} else if (selection_id.size() > 9) {
					Util.alert_error("", "Friends in a group should not be more than 10 people", FriendsAndGroupActivity.this);
				} else {
					Util.alert_error("Alert", "Please select friends", context);
				}
			}
		});
		// This first selection is set before the listener is attached, so it does not go through
		// onPageSelected.
		mViewPager.setCurrentItem(selected_pos);
		mViewPager.setOnPageChangeListener(this);
	}

	/**
	 * Starts a phone contact sync only when the shared Util.contacts_data list is empty, so
	 * returning to this screen reuses contacts that are already loaded.
	 */
	public void GetContacts() {
		System.out.println("Util.contacts_data.size()  " + Util.contacts_data.size());
		if (Util.contacts_data.size() == 0) {
			new SyncMyFriends(this).GetContacts();
		}
	}

	/**
	 * Builds the KMK friends page whenever the pager instantiates position 0, re-finding list and
	 * swipeContainer and binding the list through SetListAdapter. An InflateException leaves the
	 * method returning null.
	 */
	private View get_challenge_friend_kmk_page1() {
		View pageView = null;
		try {
			pageView = inflater.inflate(R.layout.challenge_friend_kmk_frirndsgrp, null);
			if (selected_pos == 0) {
				Util.getCustomToast(this, "Pull Down to Refresh User Status");
			}
			list = (ListView) pageView.findViewById(R.id.kmk_friends);
			swipeContainer = (SwipeRefreshLayout) pageView.findViewById(R.id.swipeContainer);
			swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Both lists are emptied first so the emptiness check below passes. The cached
					// server reply is cleared so ContactsAsyncTask asks the server for fresh
					// statuses instead of reusing the cache.
					my_Friend = new ArrayList<Friend_Data>();
					contacts_data = new ArrayList<Contacts>();
					if (Util.isNetworkConnected(context) && my_Friend.size() == 0 && contacts_data.size() == 0) {
						if (Util.isNetworkConnected(context)) {
							if (ContactsAsyncTask == null
									|| ContactsAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
								Util.setTempFriends(FriendsAndGroupActivity.this,"");
								ContactsAsyncTask = new ContactsAsyncTask();
								ContactsAsyncTask
								.execute("https://api.example/webservice/getTempFriends.php?");
							}
						}
					}
				}
			});
			swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
					android.R.color.holo_green_light, android.R.color.holo_orange_light,
					android.R.color.holo_red_light);

			SetListAdapter();

		} catch (InflateException e) {
		}
		return pageView;
	}

	/**
	 * Rows of the KMK friend list in display order. selection_id positions index into it, so it
	 * must not be rebuilt between a selection and the button press that reads it.
	 */
	ArrayList<Contacts> temp;

	/**
	 * Builds temp from registered contacts other than the user's own number, adds server friends
	 * not already present by phone number, sorts by name, then groups by status. A new adapter is
	 * bound, with tap handling for selection and the footer.
	 */
	private void SetListAdapter() {
		temp = new ArrayList<Contacts>();
		for (int i = 0; i < contacts_data.size(); i++) {
			if (contacts_data.get(i).registered_status.equalsIgnoreCase("Yes")
					&& !(contacts_data.get(i).phoneNumbers.equals(Util.getUserName(this)))) {
				temp.add(contacts_data.get(i));
			}
		}
		// A server friend is added only if no row already has the same mobile, compared
		// case-insensitively. A match is skipped rather than merged, so the contact row keeps its
		// own fields.
		if (my_Friend.size() > 0) {
			for (int i = 0; i < my_Friend.size(); i++) {
				boolean check = true;
				for (int j = 0; j < temp.size(); j++) {
					if (temp.get(j).phoneNumbers != null
							&& temp.get(j).phoneNumbers.equalsIgnoreCase(my_Friend.get(i).mobile)) {
						check = false;
						break;
					}
				}
				if (check) {
					Contacts contacts = new Contacts();
					contacts.current_status = my_Friend.get(i).current_status;
					contacts.name = my_Friend.get(i).f_name + " " + my_Friend.get(i).l_name;
					contacts.phoneNumbers = my_Friend.get(i).mobile;
					contacts.photo = my_Friend.get(i).profile_pic_url;
					contacts.registered_status = "Yes";
					contacts.user_id = my_Friend.get(i).id;
					temp.add(contacts);
				}
			}
		}
		// Names are trimmed and lower-cased before comparing, so " amy" sorts before "Bob".
		Collections.sort(temp, new Comparator<Contacts>() {
			@Override
			public int compare(Contacts result1, Contacts result2) {
				return result1.name.trim().toLowerCase().compareTo( result2.name.trim().toLowerCase());
			}
		});

		// Order by status: 1 first, then 2, then 0
		ArrayList<Contacts> OrterTemp = new ArrayList<Contacts>();
		// Each pass walks the name-sorted list, so names stay in alphabetical order within a
		// status: Bob(0), amy(1), Cat(2) become amy, Cat, Bob. A row whose status is not 0, 1 or 2
		// is not copied into the new list.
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

		// temp is emptied and then pointed at the reordered list, which becomes the new adapter's
		// data.
		temp.removeAll(temp);
		temp = OrterTemp;

		if (adapter != null) {
			adapter.clear();
		}
		adapter = new KmkFriendListForF_G_Adapter(context, temp, inflater, FriendsAndGroupActivity.this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				int ids = position;
				// Tapping a selected row removes its position and restores the normal background;
				// tapping an unselected row adds it and highlights it through the adapter's
				// list_container array, which is indexed by list position.
				if (selection_id.contains(ids)) {
					for (int i = 0; i < selection_id.size(); i++) {
						if (selection_id.get(i) == ids) {
							selection_id.remove(i);
							adapter.list_container[ids].setBackgroundResource(R.drawable.ac_categ_cont_bg3);

						}
					}
				} else {
					selection_id.add(ids);
					adapter.list_container[ids].setBackgroundResource(R.drawable.online_bg);
				}

				// Footer rules: one selection, or enablebutton false, shows challenge and profile;
				// reaching two shows create-group in place of profile and sets enablebutton; three
				// or more leaves the footer as it is; zero hides it. Trace: tap A gives size 1
				// with profile shown, tap B gives size 2 with create-group shown, tap C gives size
				// 3 and nothing changes.
				footer.clearAnimation();
				if (selection_id.size() == 1 || !adapter.enablebutton ) {
					footer.startAnimation(adapter.animation2);
					footer.setVisibility(View.VISIBLE);
					create_group.setVisibility(View.GONE);
					challenge_btn.setVisibility(View.VISIBLE);
					viewprofile_btn.setVisibility(View.VISIBLE);
					adapter.enablebutton = false;
				}
				if (selection_id.size() == 2 && !adapter.enablebutton) {
					footer.startAnimation(adapter.animation2);
					footer.setVisibility(View.VISIBLE);
					create_group.setVisibility(View.VISIBLE);
					challenge_btn.setVisibility(View.VISIBLE);
					viewprofile_btn.setVisibility(View.GONE);
					adapter.enablebutton = true;
				} else if (selection_id.size() == 0) {
					footer.startAnimation(adapter.animation);
					footer.setVisibility(View.GONE);
					adapter.enablebutton = false;
				}
			}
		});

	}

	// FACEBOOK
	private View get_challenge_friend_fb_page2() {
		// The Facebook page is inflated once and cached in fb_view, so the pager gets the same
		// view back and the listeners below are attached only once.
		if (fb_view == null) {
			try {
				fb_view = inflater.inflate(R.layout.challenge_friend_fb_page2, null);
				fb_btn = (ImageView) fb_view.findViewById(R.id.fb_login);
				fb_list = (ListView) fb_view.findViewById(R.id.fb_friends);
				invite_fbfrnds = (TextView) fb_view.findViewById(R.id.invite_fbfrnds);
				fb_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Login runs only while Facebook is not yet linked. fb_click makes
						// onActivityResult hand the login result to the Facebook session.
						if (!Util.getFbStatus(context)) {
							fb_click = true;
							facebookLogin();
						}
					}
				});

				invite_fbfrnds.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Invite opens a read session with its own permission list and, once the
						// current user loads, shows the app request dialog.
						new ArrayList<String>();

						List<String> permissions = new ArrayList<String>();
						permissions.add("user_friends");
						permissions.add("email");
						openActiveSession(FriendsAndGroupActivity.this, true, new Session.StatusCallback() {
							@Override
							public void call(final Session session, SessionState state, Exception exception) {
								if (session.isOpened()) {
									Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
										@Override
										public void onCompleted(GraphUser user, Response response) {
											if (user != null) {
												sendRequestDialog();
											}
										}
									});
								}
							}
						}, permissions);
					}
				});
			} catch (InflateException e) {
				e.printStackTrace();
			}
		}
		return fb_view;
	}

	/**
	 * Opens a Facebook read session. When the me request returns a user, it stores the Facebook id
	 * and posts it with UpdateFbIdAsyncTask, which on success goes on to FetchFBfriends. Without a
	 * network it shows the network error.
	 */
	public void facebookLogin() {
		openActiveSession(FriendsAndGroupActivity.this, true, new Session.StatusCallback() {
			@Override
			public void call(final Session session, SessionState state,
					Exception exception) {
				if (session.isOpened()) {
					Request.executeMeRequestAsync(session,
							new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user,
								Response response) {
							if (user != null) {
								Util.setFBId(context, user.getId());
								if (Util.isNetworkConnected(context)) {
									new UpdateFbIdAsyncTask()
									.execute("https://api.example/webservice/insertfbgooglelogin.php?");
								} else {
									Util.network_error(FriendsAndGroupActivity.this);
								}
							}
						}

					});
				}
			}
		}, permissions);
	}

	/**
	 * Opens a Facebook session with read permissions.
	 * @return always null
	 */
	private static Session openActiveSession(FriendsAndGroupActivity activity,
			boolean allowLoginUI, Session.StatusCallback callback,
			List<String> permissions) {
		Session.OpenRequest openRequest = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(callback);
		Session session = new Session.Builder(activity).build();
		// Both callers pass allowLoginUI=true, so the new session is set active and opened for
		// read on every call; the callback then receives its state changes.
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())	|| allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(openRequest);
		}
		return null;
	}

	/**
	 * Shows the Facebook request dialog on the active session with SHAREINGTEXT as the message. A
	 * cancel exception or a completion without a request id reports cancelled, any other error
	 * reports a network error, and a returned request id reports sent.
	 */
	private void sendRequestDialog() {
		Bundle params = new Bundle();
		params.putString("message", SHAREINGTEXT);
		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this,
				Session.getActiveSession(), params))
				.setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {
					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								Toast.makeText(getApplicationContext(),
										"Request cancelled", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), "Network Error",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
								Toast.makeText(getApplicationContext(),
										"Request sent", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),
										"Request cancelled", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}).build();
		requestsDialog.show();
	}

	/**
	 * Loads /me/friends on the active session, keeps each friend's id and name, builds
	 * Json_FaceBook_data and hands it to Get_FaceBook_UserIds. The loader shown by
	 * UpdateFbIdAsyncTask is still up, and each branch that ends the chain here dismisses it.
	 */
	public void FetchFBfriends() {
		FaceBook_Friends = new ArrayList<Friend_Data>();
		JSONArray array = new JSONArray();
		/* make the API call */
		new Request(Session.getActiveSession(), "/me/friends/", null, HttpMethod.GET,
				new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				GraphObject graphObject = response.getGraphObject();
				if (graphObject != null) {
					JSONObject innerJSONObject = graphObject.getInnerJSONObject();
					try {
						JSONArray friendsArray = innerJSONObject.getJSONArray("data");
						for (int i = 0; i < friendsArray.length(); i++) {
							Friend_Data Data = new Friend_Data();
							JSONObject object = (JSONObject) friendsArray.get(i);
							Data.fb_id = object.getString("id");
							Data.f_name = object.getString("name");
							FaceBook_Friends.add(Data);
						}
						// Ids are collected after parsing, so facebook_ids lists exactly the ids
						// kept in FaceBook_Friends, in the same order.
						for (int i = 0; i < FaceBook_Friends.size(); i++) {
							array.put(FaceBook_Friends.get(i).fb_id);
						}
						JSONObject object = new JSONObject();
						try {
							JSONArray google = new JSONArray();
							object.put("google_ids", google);
							object.put("facebook_ids", array);
							object.put("user_id", Util.getUserID(FriendsAndGroupActivity.this));
							JSONObject wrapper = new JSONObject();
							wrapper.put("data", object);
							Json_FaceBook_data = wrapper.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// With no friends, the server lookup is skipped and the invite link is
						// shown instead.
						if (FaceBook_Friends.size() != 0) {
							if (Util.isNetworkConnected(FriendsAndGroupActivity.this)) {
								new Get_FaceBook_UserIds().execute("https://api.example/webservice/fetchactiveuser.php?");
							} else {
								CustumLoader.dismiss();
								Util.alert_error("Error", "No Internet Connection",context);
							}
						} else {

							try {
								CustumLoader.dismiss();
								invite_fbfrnds.setVisibility(View.VISIBLE);
							} catch (Exception e) {

							}

							Toast.makeText(FriendsAndGroupActivity.this,
									"No Friends Available in Facebbok", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						CustumLoader.dismiss();
						e.printStackTrace();
					}
				} else {
					CustumLoader.dismiss();
				}
			}
		}).executeAsync();
	}

	// GOOGLE PLUS
	private View get_challenge_friend_google_page3() {
		// Cached like the Facebook page. The button signs in when Google is not linked; otherwise
		// it only reconnects the client, and a successful connect reaches onConnected.
		if (google_View == null) {
			try {
				google_View = inflater.inflate(R.layout.challenge_friend_google_page3, null);
				google_btn = (ImageView) google_View.findViewById(R.id.google_login);
				google_list = (ListView) google_View.findViewById(R.id.google_friends);
				google_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						if (!Util.getGoogleStatus(context)) {
							connectToGooglePlus();
						} else if (mGoogleApiClient != null) {
							mGoogleApiClient.connect();
						}
					}
				});
			} catch (InflateException e) {
				e.printStackTrace();
			}
		}
		return google_View;
	}

	/**
	 * Builds the groups page whenever position 1 is instantiated, re-finding every group view into
	 * fields. The page starts in list mode, with the member list and its header hidden.
	 */
	private View get_challenge_friend_group_page4() {
		View pageView = null;
		pageView = inflater.inflate(R.layout.challenge_friend_group_page4, null);
		createGroup_btn = (Button) pageView.findViewById(R.id.createGroup_btn);
		progress_group_bar = (ProgressBar) pageView
				.findViewById(R.id.progress_group_bar);
		add_frnds_group = (ImageView) pageView
				.findViewById(R.id.add_frnds_group);
		edit_group = (ImageView) pageView.findViewById(R.id.edit_group);
		delet_group = (ImageView) pageView.findViewById(R.id.delet_group);

		Grouplist = (ListView) pageView.findViewById(R.id.group_friends);
		groupname = (TextView) pageView.findViewById(R.id.groupname);
		group_friends_memebres = (ListView) pageView
				.findViewById(R.id.group_friends_memebres);
		RY_Group_memebres = (RelativeLayout) pageView
				.findViewById(R.id.RY_Group_memebres);
		ly_menu = (LinearLayout) pageView.findViewById(R.id.ly_menu);
		ly_menu.setVisibility(View.GONE);

		delet_group.setVisibility(View.VISIBLE);
		edit_group.setVisibility(View.VISIBLE);
		add_frnds_group.setVisibility(View.GONE);

		Grouplist.setVisibility(View.VISIBLE);
		group_friends_memebres.setVisibility(View.GONE);
		RY_Group_memebres.setVisibility(View.GONE);
		add_frnds_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Adding is blocked once the opened group has 10 or more members; a group of 9
				// still opens the add popup.
				if (DataList.get(index).UserData.size() > 9) {
					Util.alert_error("", DataList.get(index).group_name+" Limit is 10 member",FriendsAndGroupActivity.this);
				} else {
					new AddMemberFriendList_Popup(FriendsAndGroupActivity.this, FriendsAndGroupActivity.this, DataList).show();
				}
			}
		});

		edit_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		delet_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In member view the button deletes the selected members. In list view it deletes
				// the group whose DataList position is in the adapter's static deleteid, where an
				// empty string means no group is chosen; the position is parsed here only to name
				// the group in the prompt.
				if (page_group) {
					if (selection_id.size() == 0) {
						Toast.makeText(FriendsAndGroupActivity.this, "No Friend Selected" , Toast.LENGTH_SHORT).show();
					} else {
						alert_DeleteMember_Confirmation("", "Are you sure you want to delete member?", FriendsAndGroupActivity.this);

					}
				} else {
					if (!FreindChallenge_GroupList_F_G.deleteid.equals("")) {
						alert_Delet_Confirmation("", "Are you sure you want to delete "+DataList.get(Integer.parseInt(FreindChallenge_GroupList_F_G.deleteid)).group_name, FriendsAndGroupActivity.this);
					}
				}
			}
		});

		// Create-group opens SelectFriendList_Popup, kept in a public field so other code can
		// reach the open popup.
		createGroup_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectFriendList_Popup = new SelectFriendList_Popup(FriendsAndGroupActivity.this, FriendsAndGroupActivity.this);
				SelectFriendList_Popup.show();
			} 
		});

		return pageView;
	}

	/**
	 * Binds the shared Util.contacts_data list directly; unlike page 0 it does no filtering,
	 * merging or sorting.
	 */
	private View get_challenge_friend_contacts_page5() {
		View pageView = null;
		try {
			pageView = inflater.inflate(R.layout.challenge_friend_contacts_page5, null);
			ListView Cont_lv = (ListView) pageView
					.findViewById(R.id.phone_friends);
			KmkContactFriendListAdapter ad = new KmkContactFriendListAdapter(
					context, Util.contacts_data, inflater,
					FriendsAndGroupActivity.this);
			Cont_lv.setAdapter(ad);

		} catch (InflateException e) {
			e.printStackTrace();
		}
		return pageView;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Ignored while pauseflag is set. Otherwise leaves any member view (page_group false), records
	 * the page in selected_pos, highlights its tab, hides the footer and starts what the page
	 * needs.
	 */
	@Override
	public void onPageSelected(int pos) {
		if (!pauseflag) {
			pos = mViewPager.getCurrentItem();
			mViewPager.setCurrentItem(pos);
			page_group = false;
			selected_pos = pos;
			// Page 0 clears the selection and binds temp to a new adapter, so earlier row
			// highlights are gone.
			if (pos == 0) {
				if (selection_id != null) {
					selection_id.removeAll(selection_id);
				}
				Util.GA_Trackin(FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"on  Select KMK Friends button clicked",
						"Click");
				kmk_friends_tab.setBackgroundResource(R.drawable.tab_1_hover);
				fb_friends_tab.setBackgroundResource(R.drawable.tab_2);
				google_friends_tab.setBackgroundResource(R.drawable.tab_3);
				group_friends_tab.setBackgroundResource(R.drawable.tab_4);
				mobile_friends_tab.setBackgroundResource(R.drawable.tab_5);
				adapter = new KmkFriendListForF_G_Adapter(context, temp, inflater,FriendsAndGroupActivity.this);
				list.setAdapter(adapter);

				create_group.setVisibility(View.VISIBLE);
				footer.setVisibility(View.GONE);

			} else if (pos == 3) {
				Util.GA_Trackin(FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"on  Select Facebook Friends button clicked",
						"Click");
				// If Facebook is linked but no friends are loaded yet, the login flow runs again,
				// which refetches the friend list. When Facebook is not linked, the login button
				// replaces the list.
				if (Util.getFbStatus(context)) {
					if (FaceBook_Friends.size() == 0) {
						facebookLogin();
						fb_list.setVisibility(View.VISIBLE);
						fb_btn.setVisibility(View.GONE);
					}
				} else {
					invite_fbfrnds.setVisibility(View.GONE);
					fb_list.setVisibility(View.GONE);
					fb_btn.setVisibility(View.VISIBLE);
				}
				fb_friends_tab.setBackgroundResource(R.drawable.tab_2_hover);
				kmk_friends_tab.setBackgroundResource(R.drawable.tab_1);
				google_friends_tab.setBackgroundResource(R.drawable.tab_3);
				group_friends_tab.setBackgroundResource(R.drawable.tab_4);
				mobile_friends_tab.setBackgroundResource(R.drawable.tab_5);

				create_group.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);

			} else if (pos == 4) {
				Util.GA_Trackin(FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"on  Select Google Friends button clicked",
						"Click");

				if (Util.getGoogleStatus(context)) {
					// Cached Google data is reused only after Get_Google_UserIds has merged server
					// data into it (getgoogleid); otherwise the Google load chain starts again.
					if (google_data != null && google_data.size() != 0 && getgoogleid) {
						google_adapter = new GoogleFriendListAdapter(context,google_data, inflater,FriendsAndGroupActivity.this);
						google_list.setAdapter(google_adapter);
					} else {
						loadGoogleFriends();
					}
					google_list.setVisibility(View.VISIBLE);
					google_btn.setVisibility(View.GONE);
				} else {
					google_list.setVisibility(View.GONE);
					google_btn.setVisibility(View.VISIBLE);
				}
				google_friends_tab.setBackgroundResource(R.drawable.tab_3_hover);
				fb_friends_tab.setBackgroundResource(R.drawable.tab_2);
				kmk_friends_tab.setBackgroundResource(R.drawable.tab_1);
				group_friends_tab.setBackgroundResource(R.drawable.tab_4);
				mobile_friends_tab.setBackgroundResource(R.drawable.tab_5);

				create_group.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
			} else if (pos == 1) {
				if (selection_id != null) {
					selection_id.removeAll(selection_id);
				}
				Util.GA_Trackin(FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"on  Select Group button clicked",
						"Click");
				group_friends_tab.setBackgroundResource(R.drawable.tab_4_hover);
				google_friends_tab.setBackgroundResource(R.drawable.tab_3);
				fb_friends_tab.setBackgroundResource(R.drawable.tab_2);
				kmk_friends_tab.setBackgroundResource(R.drawable.tab_1);
				mobile_friends_tab.setBackgroundResource(R.drawable.tab_5);

				delet_group.setVisibility(View.GONE);
				edit_group.setVisibility(View.GONE);
				add_frnds_group.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);

				Grouplist.setVisibility(View.VISIBLE);
				group_friends_memebres.setVisibility(View.GONE);
				RY_Group_memebres.setVisibility(View.GONE);

				// Groups are fetched only when none are loaded; an existing DataList is bound
				// again without a request.
				if (DataList != null && DataList.size() == 0) {
					if (Util.isNetworkConnected(this)) {
						new GetGroup_Data().execute();
					} else {
						Toast.makeText(this, "No internet Connection",
								Toast.LENGTH_SHORT).show();
					}
				} else if (DataList.size() != 0) {
					create_group.setVisibility(View.VISIBLE);
					progress_group_bar.setVisibility(View.GONE);
					if (DataList != null) {
						FreindChallenge_GroupList_adapter = new FreindChallenge_GroupList_F_G(
								context, DataList, inflater,FriendsAndGroupActivity.this);
						Grouplist.setAdapter(FreindChallenge_GroupList_adapter);
					}
				}

			} else if (pos == 2) {
				Util.GA_Trackin(FriendsAndGroupActivity.this,
						"KMK ::Friends And Group page",
						"on  Select Contacts Friends button clicked",
						"Click");
				mobile_friends_tab
				.setBackgroundResource(R.drawable.tab_5_hover);
				group_friends_tab.setBackgroundResource(R.drawable.tab_4);
				google_friends_tab.setBackgroundResource(R.drawable.tab_3);
				fb_friends_tab.setBackgroundResource(R.drawable.tab_2);
				kmk_friends_tab.setBackgroundResource(R.drawable.tab_1);

				create_group.setVisibility(View.GONE);
				footer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sends an ACTION_SEND intent of type text/html through a chooser, so the user picks the app
	 * that sends it.
	 */
	public void Send_Email(String To_mail, String Subject, String Body){
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/html");
		i.putExtra(Intent.EXTRA_EMAIL,To_mail);
		i.putExtra(Intent.EXTRA_SUBJECT, Subject);
		i.putExtra(Intent.EXTRA_TEXT,Body);

		startActivity(Intent.createChooser(i, "Send Email"));

	}

	/**
	 * Connecting here and disconnecting in onStop ties the Google client to the time the screen is
	 * visible. A successful connect calls onConnected, which reads the profile and may load
	 * people.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		mGoogleApiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	/**
	 * Starts the resolution activity for the stored failure with request code RC_SIGN_IN. If the
	 * intent cannot be sent, it clears the in-progress flag and tries to connect again.
	 */
	private void resolveSignInError() {
		if (mConnectionResult.hasResolution()) {
			try {
				mIntentInProgress = true;
				mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				mIntentInProgress = false;
				mGoogleApiClient.connect();
			}
		}
	}

	/**
	 * A failure without a resolution shows the Play services error dialog and stops. Otherwise the
	 * result is stored for a later resolve, and it is resolved at once only if sign-in was
	 * requested.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0)
			.show();
			return;
		}

		if (!mIntentInProgress) {
			// Store the ConnectionResult for later usage
			mConnectionResult = result;

			if (mSignInClicked && mConnectionResult != null) {
				// The user has already clicked 'sign-in' so we attempt to
				// resolve all
				// errors until the user is signed in, or they cancel.
				resolveSignInError();
			}
		}

	}

	/**
	 * A connection clears the sign-in request and reads the profile, which stores the Google id
	 * and may start the people load.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		mSignInClicked = false;
		getProfileInformation();
	}

	/** Registers the Google id if the client is connected (which loads the Google friends), or starts sign-in. */
	private void loadGoogleFriends() {
		if (mGoogleApiClient.isConnected()) {
			if (Util.isNetworkConnected(context)) {
				new UpdateGoogleIdAsyncTask().execute("https://api.example/webservice/insertfbgooglelogin.php?");
			} else {
				Util.network_error(FriendsAndGroupActivity.this);
			}
		} else {
			connectToGooglePlus();
		}
	}

	/**
	 * Checks Play services first. Success goes on to sign-in; missing, outdated or disabled
	 * services show the resolvable error dialog with request code 1; any other result reports an
	 * unsupported device.
	 */
	private void connectToGooglePlus() {
		int isAvailable = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(FriendsAndGroupActivity.this);
		if (isAvailable == ConnectionResult.SUCCESS) {
			signInWithGplus();
		} else if (isAvailable == ConnectionResult.SERVICE_MISSING
				|| isAvailable == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| isAvailable == ConnectionResult.SERVICE_DISABLED) {
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(isAvailable,
					this, 1);
			dialog.show();
		} else {
			Toast.makeText(this, "This device is not supported.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetching user's information name, email, profile pic
	 * */
	private void getProfileInformation() {
		// Stores the current person's id in userIds and through Util, and marks Google as linked.
		// Visible people are requested only when google_data is empty, so a reconnect does not add
		// duplicates in onResult. A null person gives a toast, and any exception is printed and
		// swallowed.
		try {
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				String personName = currentPerson.getDisplayName();
				String personPhotoUrl = currentPerson.getImage().getUrl();
				String personGooglePlusProfile = currentPerson.getUrl();
				Plus.AccountApi.getAccountName(mGoogleApiClient);

				userIds = currentPerson.getId() + "";

				try {
					if (google_data == null) {
						google_data = new ArrayList<Friend_Data>();
					}
					if (google_data == null || google_data.size() == 0) {
						Plus.PeopleApi.loadVisible(mGoogleApiClient, "")
								.setResultCallback(this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// replace the size suffix of the photo url with PROFILE_PIC_SIZE
				personPhotoUrl = personPhotoUrl.substring(0,
						personPhotoUrl.length() - 2)
						+ PROFILE_PIC_SIZE;

				Util.setGoogleId(context, currentPerson.getId());
				Util.setGoogleStatus(context, true);

			} else {
				Toast.makeText(getApplicationContext(),
						"Person information is null", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sign-in into google
	 * */
	private void signInWithGplus() {
		// Skipped while a connect is under way; otherwise records the request and resolves the
		// stored failure.
		if (!mGoogleApiClient.isConnecting()) {
			mSignInClicked = true;
			resolveSignInError();
		}
	}

	/**
	 * Sign-out from google
	 * */
	private void signOutFromGplus() {
		if (mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
			mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		// A suspended connection is retried at once.
		mGoogleApiClient.connect();
	}

	/**
	 * On success, turns each visible person into a Friend_Data marked as neither an app user nor a
	 * friend, appends it to google_data and builds Json_Google_data. The buffer is closed in
	 * finally. The server round trip starts here only while the Google page is selected; other
	 * paths start it through loadGoogleFriends.
	 */
	@Override
	public void onResult(People.LoadPeopleResult peopleData) {
		if (peopleData.getStatus().getStatusCode() == CommonStatusCodes.SUCCESS) {
			JSONArray array = new JSONArray();
			PersonBuffer personBuffer = peopleData.getPersonBuffer();
			try {
				int count = personBuffer.getCount();
				for (int i = 0; i < count; i++) {
					Friend_Data data = new Friend_Data();
					data.google_id = personBuffer.get(i).getId();
					data.f_name = personBuffer.get(i).getDisplayName();
					data.friend_status = false;
					data.AppUser = false;
					data.is_friend = "no";
					data.profile_pic_url = personBuffer.get(i).getImage().getUrl();
					array.put(personBuffer.get(i).getId());
					google_data.add(data);
				}
			} finally {
				personBuffer.close();
			}
			JSONObject object = new JSONObject();
			try {
				JSONArray fb = new JSONArray();
				object.put("google_ids", array);
				object.put("facebook_ids", fb);
				object.put("user_id", Util.getUserID(this));

				JSONObject wrapper = new JSONObject();
				wrapper.put("data", object);
				Json_Google_data = wrapper.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (selected_pos == 4) {
				if (Util.isNetworkConnected(context)) {
					new UpdateGoogleIdAsyncTask().execute("https://api.example/webservice/insertfbgooglelogin.php?");
				} else {
					Util.network_error(FriendsAndGroupActivity.this);
				}

			}
		}

	}

	/**
	 * Static helper that shows a titled alert with the app icon. The OK button has no action
	 * beyond the dialog's default dismissal.
	 */
	public static void alert_error(String title, String msg, Context con) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(con);
		alertbox.setTitle(title);
		alertbox.setIcon(R.drawable.ic_launcher);
		alertbox.setMessage(msg);
		alertbox.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertbox.show();

	}

	/**
	 * Counts the device as online when mobile or Wi-Fi is connected or connecting. Going online
	 * closes the inherited no-connection popup and calls getconnection to reload the current page;
	 * going offline shows the popup.
	 */
	public class ConnectionChangeReceiver1 extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobileNetInfo = conn
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = conn
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean isConnected = ((mobileNetInfo != null && mobileNetInfo
					.isConnectedOrConnecting()) || (wifiNetInfo != null && wifiNetInfo
					.isConnectedOrConnecting())) ? true : false;
			if (isConnected) {
				if (NoIntenetConnectionPopup.isShowing()) {
					NoIntenetConnectionPopup.cancel();
				}
				getconnection();
			} else {
				NoIntenetConnectionPopup.show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		// A sign-in resolution result reconnects the client. Every other result goes to the
		// Facebook session, but only after the Facebook login button has set fb_click.
		if (requestCode == RC_SIGN_IN) {
			if (requestCode == RC_SIGN_IN) {
				if (responseCode != RESULT_OK) {
					mSignInClicked = false;
				}

				mIntentInProgress = false;

				if (!mGoogleApiClient.isConnecting()) {
					mGoogleApiClient.connect();
				}
			}
		} else {
			if (fb_click) {
				Session.getActiveSession().onActivityResult(
						FriendsAndGroupActivity.this, requestCode, responseCode,
						intent);
			}
		}
	}

	/**
	 * Posts user_id and group_id to the delete endpoint. The reply's msg is shown as a toast in
	 * either case, and code 1 also reloads the group list.
	 */
	class Delete_Group extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			Message_info = "";
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context)));
			nameValuePairs.add(new BasicNameValuePair("group_id", params[0]));
			String Data = JSONfunctions.getJSONfromURL("https://api.example/webservice/deleteGroup.php?", nameValuePairs);
			if (Data != null) {
				try {
					JSONObject jsonObject = new JSONObject(Data);
					if (jsonObject.getString("code").equals("1")) {
						Message_info = jsonObject.getString("msg");
					} else {
						Message_info = jsonObject.getString("msg");
					}
					ERROR_Code = jsonObject.getString("code");
				} catch (JSONException e) {
					Message_info = "Error..! Please try again!";
					e.printStackTrace();
				}
			} else {
				// With no reply at all, the toast shows the app name string.
				Message_info = getResources().getString(R.string.app_name);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The loader was created in onPreExecute and is dismissed before any follow-up task
			// creates its own.
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if (ERROR_Code.equals("1")) {
				if (DataList != null) {
					if (Util.isNetworkConnected(FriendsAndGroupActivity.this)) {
						new GetGroup_Data().execute();
					} else {
						Toast.makeText(FriendsAndGroupActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
					}
				}
			}
			Toast.makeText(FriendsAndGroupActivity.this, Message_info, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			CustumLoader = new CustumLoader(FriendsAndGroupActivity.this, "Loading...", "");
			CustumLoader.show();
			super.onPreExecute();
		}
	}

	/**
	 * Loads the user's groups. Parsing in doInBackground replaces DataList and sets exception on a
	 * non-1 code or bad JSON. The loader is shown in onPreExecute and dismissed in onPostExecute.
	 */
	class GetGroup_Data extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context)));

			String Data = JSONfunctions.getJSONfromURL("https://api.example/webservice/viewGroup.php?", nameValuePairs);
			if (Data != null) {
				ParsJson_Detals(Data);
			} else {
				Message_info = "No Responce From Server Please try again!";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			progress_group_bar.setVisibility(View.GONE);
			CustumLoader.dismiss();
			ly_menu.setVisibility(View.GONE);
			super.onPostExecute(result);
			if (!exception) {
				
				// Groups are sorted by trimmed, lower-cased name before display, so DataList
				// positions such as index refer to this sorted order.
				Collections.sort(DataList, new Comparator<GroupDetails_Data>() {
					@Override
					public int compare(GroupDetails_Data result1, GroupDetails_Data result2) {
						return result1.group_name.trim().toLowerCase().compareTo(
								result2.group_name.trim().toLowerCase());
					}
				});

				// After members were added or deleted, the opened group is shown again. If
				// reopening it throws, for example because index is out of range, the group list
				// is shown instead.
				if (from_addmember) {
					try {
						SetAdapter_ShowMember(DataList.get(index).UserData, View.VISIBLE, DataList.get(index).group_name, DataList.get(index).admin_id);
						create_group.setVisibility(View.GONE);
					} catch (Exception e) {
						page_group = false;
						FreindChallenge_GroupList_adapter = new FreindChallenge_GroupList_F_G(context, DataList, inflater,FriendsAndGroupActivity.this);
						Grouplist.setAdapter(FreindChallenge_GroupList_adapter);
					}
					from_addmember = false;
				} else {
					page_group = false;
					FreindChallenge_GroupList_adapter = new FreindChallenge_GroupList_F_G(context, DataList, inflater,	FriendsAndGroupActivity.this);
					Grouplist.setAdapter(FreindChallenge_GroupList_adapter);
				}
			} else {
				// A non-1 code or bad JSON still binds whatever DataList holds, resets the flag
				// and reports that no group exists.
				FreindChallenge_GroupList_adapter = new FreindChallenge_GroupList_F_G(context, DataList, inflater,FriendsAndGroupActivity.this);
				Grouplist.setAdapter(FreindChallenge_GroupList_adapter);
				exception = false;
				Util.alert_error("Error","No Group Created", context);
			}
			// The create-group button is shown only when the user has no groups.
			if (DataList.size()!=0) {
				createGroup_btn.setVisibility(View.INVISIBLE);
			} else {
				createGroup_btn.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			CustumLoader = new CustumLoader(FriendsAndGroupActivity.this, "Loading...", "");
			CustumLoader.show();
			super.onPreExecute();

		}
	}

	/**
	 * Resets DataList, then for code 1 reads data as a JSON array of groups, each with id,
	 * group_name, admin_id and a group_details array of members. Member keys include "first name"
	 * and "last name" with a space. Any other code, or a JSON error, sets exception; after a JSON
	 * error the groups parsed so far remain.
	 */
	private void ParsJson_Detals(String Data) {
		try {
			DataList = new ArrayList<GroupDetails_Data>();
			JSONObject jsonObject = new JSONObject(Data);
			if (jsonObject.getInt("code") == 1) {
				JSONArray array = new JSONArray(jsonObject.getString("data"));
				if (array != null) {
					DataList = new ArrayList<GroupDetails_Data>();
				}
				for (int i = 0; i < array.length(); i++) {
					JSONObject groupObject = array.getJSONObject(i);
					GroupDetails_Data groupDetails = new GroupDetails_Data();
					groupDetails.id = groupObject.getString("id");
					groupDetails.group_name = groupObject.getString("group_name");
					groupDetails.admin_id = groupObject.getString("admin_id");
					JSONArray memberArray = new JSONArray(groupObject.getString("group_details"));
					for (int j = 0; j < memberArray.length(); j++) {
						JSONObject memberObject = memberArray.getJSONObject(j);
						GroupMemberDetails UserData = new GroupMemberDetails();
						UserData.id = memberObject.getString("id");
						UserData.FirstName = memberObject.getString("first name");
						UserData.LastName = memberObject.getString("last name");
						UserData.playingstatus = memberObject.getInt("current_status");
						UserData.ProfilePicUrl = memberObject.getString("profile_pic");
						UserData.Mobilenumber = memberObject.getString("mobile");
						groupDetails.UserData.add(UserData);
					}
					DataList.add(groupDetails);
				}
			} else {
				exception = true;
			}

		} catch (JSONException e) {
			exception = true;
			e.printStackTrace();
		}
	}

	/**
	 * Reloads groups when a network is present. If DataList is null nothing is done.
	 */
	public void Call_GropList(){
		if (DataList != null) {
			if (Util.isNetworkConnected(FriendsAndGroupActivity.this)) {
				new GetGroup_Data().execute();
			} else {
				Toast.makeText(FriendsAndGroupActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Switches the group page to one group's members. It resets the selection, sets page_group,
	 * sorts the given members by first name in place and binds Group_FriendListAdapter. The
	 * challenge button appears only when the group has more than one member; Visibl sets ly_menu.
	 */
	public void SetAdapter_ShowMember(ArrayList<GroupMemberDetails> GroupMemberDetails,int Visibl,String GroupName,String Adminid) {
		selection_id = new ArrayList<Integer>();
		page_group = true;
		this.GroupMemberDetails = GroupMemberDetails;
		Collections.sort(GroupMemberDetails, new Comparator<GroupMemberDetails>() {
			@Override
			public int compare(GroupMemberDetails result1, GroupMemberDetails result2) {
				return result1.FirstName.trim().toLowerCase().compareTo(result2.FirstName.trim().toLowerCase());
			}
		});
		Grouplist.setVisibility(View.GONE);
		group_friends_memebres.setVisibility(View.VISIBLE);
		RY_Group_memebres.setVisibility(View.VISIBLE);
		groupname.setText(GroupName);
		Group_FriendListAdapter = new Group_FriendListAdapter(context, GroupMemberDetails, inflater,FriendsAndGroupActivity.this,Adminid);
		group_friends_memebres.setAdapter(Group_FriendListAdapter);
		footer.startAnimation(Group_FriendListAdapter.animation2);
		footer.setVisibility(View.VISIBLE);
		if (GroupMemberDetails.size() > 1) {
			challenge_btn.setVisibility(View.VISIBLE);
		} else {
			challenge_btn.setVisibility(View.GONE);
		}
		create_group.setVisibility(View.GONE);
		viewprofile_btn.setVisibility(View.GONE);

		ly_menu.setVisibility(Visibl);
		delet_group.setVisibility(View.VISIBLE);
		edit_group.setVisibility(View.GONE);
		add_frnds_group.setVisibility(View.VISIBLE);
	}

	/**
	 * ImageView.setAlpha(int) takes a value from 0 to 255, applied here to all three group action
	 * icons together.
	 */
	public void SetAlpha(int i) {
		add_frnds_group.setAlpha(i);
		delet_group.setAlpha(i);
		edit_group.setAlpha(i);
	}

	/**
	 * Custom yes/no dialog whose header shows the app name. Yes sends deleteid to Delete_Group and
	 * closes the dialog only once the request has started; without a network the dialog stays
	 * open.
	 */
	public void alert_Delet_Confirmation(String title, String msg, Context con) {
		final Dialog alertbox = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.alert_yesno, null);

		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(msg);

		TextView no = (TextView) v.findViewById(R.id.no);
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertbox.dismiss();
			}
		});
		TextView yes = (TextView) v.findViewById(R.id.yes);
		yes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!FreindChallenge_GroupList_F_G.deleteid.equals("")) {
					if (Util.isNetworkConnected(FriendsAndGroupActivity.this)) {
						new Delete_Group().execute(FreindChallenge_GroupList_F_G.deleteid);
						alertbox.dismiss();
					} else {
						Toast.makeText(FriendsAndGroupActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(FriendsAndGroupActivity.this, "Please Select Group", Toast.LENGTH_SHORT).show();
				}

			}
		});
		alertbox.setContentView(v);
		alertbox.show();
	}
	
	/**
	 * Yes posts the values in selection_id as a JSON array, such as [3,5], as delete_friend_list
	 * for group_id. The dialog stays open when offline or when nothing is selected. No clears
	 * from_addmember before closing.
	 */
	public void alert_DeleteMember_Confirmation(String title, String msg, Context con) {
		final Dialog alertbox = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		alertbox.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = getLayoutInflater().inflate(R.layout.alert_yesno, null);

		TextView text = (TextView) v.findViewById(R.id.textDialog);
		text.setText(getResources().getString(R.string.app_name));
		TextView message = (TextView) v.findViewById(R.id.message);
		message.setText(msg);

		TextView no = (TextView) v.findViewById(R.id.no);
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				from_addmember = false;
				alertbox.dismiss();
			}
		});
		TextView yes = (TextView) v.findViewById(R.id.yes);
		yes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final JSONArray array = new JSONArray();
				for (int i = 0; i < selection_id.size(); i++) {
					array.put(selection_id.get(i));

				}
				if (selection_id.size() != 0) {
					String content="user_id="+Util.getUserID(context)+ "&group_name="+group_name+ "&add_friend_list=[]"+ "&delete_friend_list="+array+ "&group_id="+group_id;
					if (Util.isNetworkConnected(FriendsAndGroupActivity.this)) {
						new ADD_DELETE_AsyncTask().execute("https://api.example/webservice/editGroup.php?", array+"");
						alertbox.dismiss();
					} else {
						Toast.makeText(FriendsAndGroupActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(FriendsAndGroupActivity.this, "No Friend Selected", Toast.LENGTH_SHORT).show();
				}

			}
		});
		alertbox.setContentView(v);
		alertbox.show();
	}
	
	
	/**
	 * Posts a group edit with the user id, group_name, group_id, an empty add list and the given
	 * delete list. Code 1 counts as success, which shows a toast and reloads the groups; any other
	 * outcome, including no reply, shows the network error.
	 */
	private class ADD_DELETE_AsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			CustumLoader = new CustumLoader(FriendsAndGroupActivity.this,"Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			String Input = "";
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

			nameValuePairs.add(new BasicNameValuePair("user_id", Util.getUserID(context)
					+ ""));
			nameValuePairs.add(new BasicNameValuePair("group_name", group_name));
			nameValuePairs.add(new BasicNameValuePair("add_friend_list", "[]"));
			nameValuePairs.add(new BasicNameValuePair("delete_friend_list", params[1]));
			nameValuePairs.add(new BasicNameValuePair("group_id", group_id));

			response = JSONfunctions.getJSONfromURL(url + Input, nameValuePairs);

			if (response != null && response.length() > 0) {

				try {
					JSONObject jsonObject = new JSONObject(response);

					status = jsonObject.getString("code");

					if (status.equalsIgnoreCase("1")) {
						exception = false;

					} else {
						exception = true;
					}
				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			CustumLoader.dismiss();
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {

				if (!exception) {
					Toast.makeText(FriendsAndGroupActivity.this,"Member Deleted Successfully !" , Toast.LENGTH_SHORT).show();
					Call_GropList();
				} else {
					exception = false;
					Util.network_error(FriendsAndGroupActivity.this);
				}

			} else {
				exception = false;
				Util.network_error(FriendsAndGroupActivity.this);

			}

		}

	}


	/**
	 * Unregisters the receiver registered in onResume. The two calls must stay paired, because
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	@Override
	protected void onPause() {
		uiHelper.onPause();
		unregisterReceiver(netReceiver);
		super.onPause();
	}


	ConnectionChangeReceiver1 netReceiver;

	/**
	 * A new receiver is registered on each resume. CONNECTIVITY_ACTION is a sticky broadcast, so
	 * registering usually delivers the current state at once and getconnection then starts the
	 * current page's load; on page 0 that is the first friend load.
	 */
	@Override
	protected void onResume() {
		Page_No = 3;
		netReceiver = new ConnectionChangeReceiver1();
		IntentFilter filterNet = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		this.registerReceiver(netReceiver, filterNet);
		uiHelper.onResume();
		super.onResume();
	}

	/**
	 * Reloads only what the current page lacks. Page 0 fetches friends when both lists are empty
	 * and no load is running; page 3 runs Facebook login again when no friends are loaded; page 4
	 * restarts the Google chain when linked; page 1 fetches groups when none are loaded. Page 2
	 * has no branch.
	 */
	@Override
	public void getconnection() {
		if (selected_pos == 0) {
			if (Util.isNetworkConnected(context) && my_Friend.size() == 0  && contacts_data.size() == 0) { 
				if (Util.isNetworkConnected(context)) {
					if (ContactsAsyncTask == null
							|| ContactsAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
						ContactsAsyncTask = new ContactsAsyncTask();
						ContactsAsyncTask.execute("https://api.example/webservice/getTempFriends.php?");
					}
				}
			}

		} else if (selected_pos == 3) {
			if (Util.getFbStatus(context)) {
				if (FaceBook_Friends.size() == 0) {
					facebookLogin();
					fb_list.setVisibility(View.VISIBLE);
					invite_fbfrnds.setVisibility(View.VISIBLE);
					fb_btn.setVisibility(View.GONE);
				}
			} else {
				fb_list.setVisibility(View.GONE);
				invite_fbfrnds.setVisibility(View.GONE);
				fb_btn.setVisibility(View.VISIBLE);
			}
		} else if (selected_pos == 4) {
			Util.GA_Trackin(FriendsAndGroupActivity.this,
					"KMK ::Friends And Group page",
					"on  Select Google Friends button clicked",
					"Click");

			if (Util.getGoogleStatus(context)) {
				loadGoogleFriends();
				google_list.setVisibility(View.VISIBLE);
				google_btn.setVisibility(View.GONE);
			} else {
				google_list.setVisibility(View.GONE);
				google_btn.setVisibility(View.VISIBLE);
			}
		} else if (selected_pos == 1) {
			if (DataList != null && DataList.size() == 0) {
				if (Util.isNetworkConnected(FriendsAndGroupActivity.this)) {
					GetGroup_Data = new GetGroup_Data();
					GetGroup_Data.execute();
				} else {
					Toast.makeText(FriendsAndGroupActivity.this, "No internet Connection", Toast.LENGTH_SHORT).show();
				}
			} else {
				create_group.setVisibility(View.GONE);
				progress_group_bar.setVisibility(View.GONE);
				if (DataList != null) {
					FreindChallenge_GroupList_adapter = new FreindChallenge_GroupList_F_G(context, DataList, inflater,FriendsAndGroupActivity.this);
					Grouplist.setAdapter(FreindChallenge_GroupList_adapter);
				}
			}
		}
	}

	// FACEBOOK PAGE POST SHARE...
	public void postImage() {
		// Uploads the launcher icon as a photo when publish_actions is granted; otherwise it only
		// requests the permission, and the post has to be tried again after the grant.
		if (checkPermissions()) {
			Bitmap img = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_launcher);
			Request uploadRequest = Request.newUploadPhotoRequest(Session
					.getActiveSession(), img, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							Toast.makeText(FriendsAndGroupActivity.this,
									"Photo uploaded successfully",
									Toast.LENGTH_LONG).show();
						}
					});
			uploadRequest.executeAsync();
		} else {
			requestPermissions();
		}
	}

	private Session openActiveSession(InviteFriendsActivity activity,
			boolean allowLoginUI, Session.StatusCallback callback,
			List<String> permissions) {
		Session.OpenRequest openRequest = new Session.OpenRequest(activity)
		.setPermissions(permissions).setCallback(callback);
		Session session = new Session.Builder(activity).build();
		if (SessionState.CREATED_TOKEN_LOADED.equals(session.getState())
				|| allowLoginUI) {
			Session.setActiveSession(session);
			session.openForRead(openRequest);
		}
		return null;
	}

	/**
	 * Posts SHAREINGTEXT as a status update under the same permission rule as postImage. Success
	 * is reported only when the response has no error.
	 */
	public void postStatusMessage() {
		if (checkPermissions()) {
			Request request = Request.newStatusUpdateRequest(Session
					.getActiveSession(), SHAREINGTEXT, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							if (response.getError() == null)
								Toast.makeText(FriendsAndGroupActivity.this,
										"Status updated successfully",
										Toast.LENGTH_LONG).show();
						}
					});
			request.executeAsync();
		} else {
			requestPermissions();
		}
	}

	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	/**
	 * Reports whether the active Facebook session holds publish_actions; with no session it
	 * returns false.
	 */
	public boolean checkPermissions() {
		Session s = Session.getActiveSession();
		if (s != null) {
			return s.getPermissions().contains("publish_actions");
		} else
			return false;
	}

	/**
	 * Asks the active session for publish_actions; with no session it does nothing.
	 */
	public void requestPermissions() {
		Session s = Session.getActiveSession();
		if (s != null)
			s.requestNewPublishPermissions(new Session.NewPermissionsRequest(
					this, PERMISSIONS));
	}

	/**
	 * Loads the user's server friends. A cached reply from Util.getTempFriends is used unless it
	 * is empty or contains the session-expired text; otherwise the server is asked and the reply
	 * is cached. Friends from both the mobile and friends arrays go into my_Friend, sorted by
	 * first name.
	 */
	private class ContactsAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Any pull-to-refresh spinner is stopped here because the loader dialog takes its
			// place.
			if (swipeContainer != null) {
				swipeContainer.setRefreshing(false);
			}
			CustumLoader = new CustumLoader(FriendsAndGroupActivity.this,
					"Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("data", json_string));
			nameValuePairs.add(new BasicNameValuePair("friend_needed", "yes"));
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(context)));
			// Use the cached friend list unless it is empty or the session has expired
			if (!Util.getTempFriends(FriendsAndGroupActivity.this).equals("")
					&& !Util.getTempFriends(FriendsAndGroupActivity.this).contains("session does not exist")) {
				response = Util.getTempFriends(FriendsAndGroupActivity.this);
			} else {
				response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
				Util.setTempFriends(FriendsAndGroupActivity.this, response);
			}
			PrintError(response);
			System.out.println("@#@#@#   " + response);
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
						JSONArray array = jsonObject.getJSONArray("mobile");
						my_Friend = new ArrayList<Friend_Data>();
						if (array != null) {
							if (array.length() > 0) {
								my_Friend = null;
								my_Friend = new ArrayList<Friend_Data>();
							}
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								Friend_Data data = new Friend_Data();
								data.id = object.getInt("id");
								data.current_status = object.getInt("current_status");
								data.f_name = object.getString("first name");
								data.l_name = object.getString("last name");
								data.google_id = object.getString("googleid");
								data.mobile = object.getString("mobile");
								data.profile_pic_url = object.getString("profile_pic");
								data.fb_id = object.getString("facebookid");
								// Rows with a blank mobile or the user's own number are dropped;
								// SetListAdapter matches friends to contacts by phone number.
								if (data.mobile.trim().length() != 0
										&& !Util.getUserName(context).equals(data.mobile)) {
									my_Friend.add(data);
								}
							}
						}
						JSONArray array2 = jsonObject.getJSONArray("friends");
						if (array2 != null) {
							for (int i = 0; i < array2.length(); i++) {
								JSONObject object = array2.getJSONObject(i);
								Friend_Data data = new Friend_Data();
								data.id = object.getInt("id");
								data.current_status = object.getInt("current_status");
								data.f_name = object.getString("first name");
								data.l_name = object.getString("last name");
								data.google_id = object.getString("googleid");
								data.mobile = object.getString("mobile");
								data.profile_pic_url = object.getString("profile_pic");
								data.fb_id = object.getString("facebookid");
								if (data.mobile.trim().length() != 0
										&& !Util.getUserName(context).equals(data.mobile)) {
									my_Friend.add(data);
								}
							}
						}
						Collections.sort(my_Friend, new Comparator<Friend_Data>() {
							@Override
							public int compare(Friend_Data result1, Friend_Data result2) {
								return result1.f_name.trim().toLowerCase().compareTo(
										result2.f_name.trim().toLowerCase());
							}
						});
					} else {
						// A non-1 code or unreadable JSON clears the cache, so the next run asks
						// the server again.
						exception = true;
						Util.setTempFriends(FriendsAndGroupActivity.this, "");
					}
				} catch (JSONException e) {
					exception = true;
					status = "";
					Util.setTempFriends(FriendsAndGroupActivity.this, "");
					e.printStackTrace();
				}
			}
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
			// On success the list is rebuilt through SetListAdapter. If page 0 has not been built
			// yet (list null), the pager adapter is installed instead, which builds the pages and
			// binds the list. Failures show the network error.
			if (response != null && response.length() > 0) {
				if (status.equalsIgnoreCase("1")) {
					footer.setVisibility(View.GONE);
					if (!exception) {
						if (list != null) {
							SetListAdapter();
						} else {
							videos_adapter = new MYPagerAdapter();
							mViewPager.setAdapter(videos_adapter);
						}
					}
				} else {
					exception = false;
					Util.network_error(FriendsAndGroupActivity.this);
				}
			} else {
				exception = false;
				Util.network_error(FriendsAndGroupActivity.this);
			}
		}
	}

	class Get_FaceBook_UserIds extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			
		}

		/**
		 * Posts Json_FaceBook_data and reads the facebook_friends rows that the server knows,
		 * including is_friend.
		 */
		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];
			String Input = "";
			response = null;
			Server_FaceBooke_Data = new ArrayList<Friend_Data>();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", ""
					+ Util.getUserID(FriendsAndGroupActivity.this)));
			nameValuePairs.add(new BasicNameValuePair("data",Json_FaceBook_data));
			response = JSONfunctions.getJSONfromURL(url + Input, nameValuePairs);
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						String data = jsonObject.getString("data");
						JSONObject jsonObject2 = new JSONObject(data);
						JSONArray array = jsonObject2.getJSONArray("facebook_friends");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject1 = array.getJSONObject(i);
							Friend_Data friend_Data = new Friend_Data();
							friend_Data.id = Integer.parseInt(jsonObject1.getString("id"));
							friend_Data.f_name = jsonObject1.getString("first name");
							friend_Data.l_name = jsonObject1.getString("last name");
							friend_Data.fb_id = jsonObject1.getString("facebookid");
							friend_Data.google_id = jsonObject1.getString("googleid");
							friend_Data.mobile = "";
							friend_Data.profile_pic_url = jsonObject1.getString("profile_pic");
							if (jsonObject1.getString("is_friend").equalsIgnoreCase("yes")) {
								friend_Data.friend_status = true;
							} else {
								friend_Data.friend_status = false;
							}
							friend_Data.is_friend = jsonObject1.getString("is_friend");
							friend_Data.AppUser = false;
							Server_FaceBooke_Data.add(friend_Data);
						}
						exception = false;
					} else {
						exception = true;
					}
				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (CustumLoader != null) {
				CustumLoader.dismiss();
			}

			// Each friend whose fb_id matches a server row is replaced by a new entry with the
			// server id, the server's is_friend and AppUser true; unmatched friends stay as
			// loaded. Example: friends 11 and 22 with one server row for 22 leave 11 unchanged and
			// mark 22 as an app user.
			if (!exception) {
				for (int i = 0; i < FaceBook_Friends.size(); i++) {
					for (int j = 0; j < Server_FaceBooke_Data.size(); j++) {
						if (FaceBook_Friends.get(i).fb_id.equals(Server_FaceBooke_Data.get(j).fb_id)) {
							Friend_Data Friend_Data = new Friend_Data();
							Friend_Data.id = Server_FaceBooke_Data.get(j).id;
							Friend_Data.f_name = FaceBook_Friends.get(i).f_name;
							Friend_Data.l_name = FaceBook_Friends.get(i).l_name;
							Friend_Data.fb_id = FaceBook_Friends.get(i).fb_id;
							Friend_Data.google_id = FaceBook_Friends.get(i).google_id;
							Friend_Data.mobile = FaceBook_Friends.get(i).mobile;
							Friend_Data.profile_pic_url = FaceBook_Friends.get(i).profile_pic_url;
							Friend_Data.friend_status = FaceBook_Friends.get(i).friend_status;
							Friend_Data.is_friend = Server_FaceBooke_Data.get(j).is_friend;
							Friend_Data.AppUser = true;
							FaceBook_Friends.set(i, Friend_Data);
						}
					}
				}
				fb_list.setVisibility(View.VISIBLE);
				fb_btn.setVisibility(View.GONE);
				invite_fbfrnds.setVisibility(View.GONE);
				if (FaceBook_Friends.size() != 0) {
					faceBookFriendListAdapter = new FaceBookFriendListAdapter(context, FaceBook_Friends, inflater,FriendsAndGroupActivity.this);
					fb_list.setAdapter(faceBookFriendListAdapter);
				}
			} else {
				exception = false;
				Util.network_error(FriendsAndGroupActivity.this);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Posts Json_Google_data and merges the server's google_friends into google_data the same way
	 * the Facebook lookup does. getgoogleid is cleared when it starts and set on success, and the
	 * list is bound only if page 4 is still selected.
	 */
	class Get_Google_UserIds extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			String url = params[0];
			String Input = "";
			response = null;
			Server_Google_Data = new ArrayList<Friend_Data>();
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", ""	+ Util.getUserID(FriendsAndGroupActivity.this)));
			nameValuePairs.add(new BasicNameValuePair("data", Json_Google_data));
			response = JSONfunctions.getJSONfromURL(url + Input, nameValuePairs);
			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						String data = jsonObject.getString("data");
						JSONObject jsonObject2 = new JSONObject(data);
						JSONArray array = jsonObject2.getJSONArray("google_friends");
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject1 = array.getJSONObject(i);
							Friend_Data friend_Data = new Friend_Data();
							friend_Data.id = Integer.parseInt(jsonObject1.getString("id"));
							friend_Data.f_name = jsonObject1.getString("first name");
							friend_Data.l_name = jsonObject1.getString("last name");
							friend_Data.fb_id = jsonObject1.getString("facebookid");
							friend_Data.google_id = jsonObject1.getString("googleid");
							friend_Data.mobile = "";
							friend_Data.profile_pic_url = jsonObject1.getString("profile_pic");
							if (jsonObject1.getString("is_friend").equalsIgnoreCase("yes")) {
								friend_Data.friend_status = true;
							} else {
								friend_Data.friend_status = false;
							}
							friend_Data.is_friend = jsonObject1.getString("is_friend");
							friend_Data.AppUser = false;
							Server_Google_Data.add(friend_Data);
						}
						exception = false;
					} else {
						exception = true;
					}
				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (CustumLoader != null) {
				CustumLoader.dismiss();
			}
			if (!exception) {
				getgoogleid = true;
				// Mark the local Google contacts that are registered users
				for (int i = 0; i < google_data.size(); i++) {
					for (int j = 0; j < Server_Google_Data.size(); j++) {
						if (google_data.get(i).google_id.equals(Server_Google_Data.get(j).google_id)) {
							Friend_Data Friend_Data = new Friend_Data();

							Friend_Data.id = Server_Google_Data.get(j).id;
							Friend_Data.f_name = google_data.get(i).f_name;
							Friend_Data.l_name = google_data.get(i).l_name;
							Friend_Data.fb_id = google_data.get(i).fb_id;
							Friend_Data.google_id = google_data.get(i).google_id;
							Friend_Data.mobile = google_data.get(i).mobile;
							Friend_Data.profile_pic_url = google_data.get(i).profile_pic_url;
							Friend_Data.friend_status = google_data.get(i).friend_status;
							Friend_Data.is_friend = Server_Google_Data.get(j).is_friend;
							Friend_Data.AppUser = true;
							google_data.set(i, Friend_Data);
						}
					}
				}
				if (selected_pos == 4) {
					google_adapter = new GoogleFriendListAdapter(context,google_data, inflater,FriendsAndGroupActivity.this);
					google_list.setAdapter(google_adapter);
				}

			} else {
				exception = false;
				Util.network_error(FriendsAndGroupActivity.this);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			getgoogleid = false;
			super.onPreExecute();
		}

	}

	/**
	 * Five fixed pages; any position other than 0, 1, 3 and 4, which is position 2, gets the
	 * contacts page. Views are added and removed directly, so isViewFromObject compares the view
	 * itself.
	 */
	private class MYPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 5;
		}

		// Creates the page for the given position and adds it to the pager.
		@Override
		public Object instantiateItem(View collection, int position) {
			// fb_view and google_View are reused across calls, so destroyItem must remove them
			// before they can be added again; a view that still has a parent cannot be added a
			// second time.
			View PAGERVIEW = null;
			if (position == 0) {
				PAGERVIEW = get_challenge_friend_kmk_page1();
			} else if (position == 3) {
				PAGERVIEW = get_challenge_friend_fb_page2();
			} else if (position == 4) {
				PAGERVIEW = get_challenge_friend_google_page3();
			} else if (position == 1) {
				PAGERVIEW = get_challenge_friend_group_page4();
			} else {
				PAGERVIEW = get_challenge_friend_contacts_page5();
			}
			((ViewPager) collection).addView(PAGERVIEW, 0);
			return PAGERVIEW;
		}

		// Removes the page view from the pager.
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == ((View) arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * Posts the stored Facebook id with the user's mobile. Codes 1 and 2 both count as success:
	 * Facebook is marked linked, the login button is hidden and FetchFBfriends runs with the
	 * loader still up. Other codes, bad JSON or no reply dismiss the loader and show the network
	 * error.
	 */
	private class UpdateFbIdAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			
			CustumLoader = new CustumLoader(FriendsAndGroupActivity.this,
					"Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("fb_login", ""	+ Util.getFBId(context)));
			nameValuePairs.add(new BasicNameValuePair("mobile", ""	+ Util.getUserName(context)));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
					} else if (status.equalsIgnoreCase("2")) {
						exception = false;
					} else {
						exception = true;
					}
				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				if (!exception) {
					if (status.equalsIgnoreCase("1")) {
						Util.setFbStatus(context, true);
						fb_btn.setVisibility(View.GONE);
						FetchFBfriends();
					} else if (status.equalsIgnoreCase("2")) {
						
						exception = false;
						Util.setFbStatus(context, true);
						fb_btn.setVisibility(View.GONE);
						FetchFBfriends();
					} else {
						CustumLoader.dismiss();
						exception = false;
						Util.network_error(FriendsAndGroupActivity.this);
					}
				} else {
					CustumLoader.dismiss();
					exception = false;
					Util.network_error(FriendsAndGroupActivity.this);
				}
			} else {
				CustumLoader.dismiss();
				exception = false;
				Util.network_error(FriendsAndGroupActivity.this);
			}
		}
	}

	/**
	 * Same pattern for the Google id. On code 1 or 2 the Google list is shown and
	 * Get_Google_UserIds runs with the loader still up; if the network is gone by then, the loader
	 * is closed and an alert is shown.
	 */
	private class UpdateGoogleIdAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			getgoogleid = false;
			CustumLoader = new CustumLoader(FriendsAndGroupActivity.this,
					"Loading...", "");
			CustumLoader.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("google_id", ""+ Util.getGoogleId(context)));
			nameValuePairs.add(new BasicNameValuePair("mobile", ""+ Util.getUserName(context)));
			response = JSONfunctions.getJSONfromURL(url, nameValuePairs);

			if (response != null && response.length() > 0) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					status = jsonObject.getString("code");
					if (status.equalsIgnoreCase("1")) {
						exception = false;
					} else if (status.equalsIgnoreCase("2")) {
						exception = false;

					} else {
						exception = true;
					}
				} catch (JSONException e) {
					exception = true;
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (response != null && response.length() > 0) {
				if (!exception) {
					if (google_btn != null) {
						google_btn.setVisibility(View.GONE);
						google_list.setVisibility(View.VISIBLE);
					}
					if (Util.isNetworkConnected(FriendsAndGroupActivity.this)) {
						new Get_Google_UserIds().execute("https://api.example/webservice/fetchactiveuser.php?");
					} else {
						CustumLoader.dismiss();
						Util.alert_error("Error", "No Internet Connection", context);
					}
				} else {
					CustumLoader.dismiss();
					exception = false;
					Util.network_error(FriendsAndGroupActivity.this);
				}
			} else {
				CustumLoader.dismiss();
				exception = false;
				Util.network_error(FriendsAndGroupActivity.this);
			}
		}
	}

}
