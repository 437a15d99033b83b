/*
 * Shows a full-screen dialog where the player types a name, searches the server page by page and
 * picks players to challenge. Each text change clears the results and selection, cancels any
 * running PlacesTask and starts a new one at offset 0. The task fetches JSON in the background,
 * ParseJson fills that task's row list through the shared pageData field, and onPostExecute
 * appends the rows to Datalist on the UI thread and rebinds the list. Scrolling to the end asks
 * for the next page while the last page came back full. Tapped rows keep their positions in
 * selection_id, which Challengefriend turns into ChallengeFriendData for CategoriesForChallange.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Welveno.game.KMK.Adapter.Search_FriendListAdapter;
import com.Welveno.game.KMK.CategoriesForChallange;
import com.Welveno.game.KMK.Data.ChallengeFriendData;
import com.Welveno.game.KMK.Data.Friend_Data;
import com.Welveno.game.KMK.MenuDrawerActivity;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.DataWrapper;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.Util;
import com.app.ashish.custumUi.ActionView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendPopup extends Dialog implements
		android.view.View.OnClickListener, AbsListView.OnScrollListener {
	public Dialog d;
	public Context context;
	Search_FriendListAdapter Search_FriendListAdapter;
	public InputMethodManager imm;
	ListView category_list;
	String Message;
	EditText edt_search;
	/**
	 * Backs the list adapter. It is changed only on the UI thread, in onPostExecute and the text
	 * listener, so the adapter never sees it shift in the background.
	 */
	ArrayList<Friend_Data> Datalist = new ArrayList<Friend_Data>();
	/**
	 * Points at the running task's own rows list, so ParseJson, which takes no list argument,
	 * knows where to add parsed players.
	 */
	ArrayList<Friend_Data> pageData = new ArrayList<Friend_Data>();
	public Animation animation2;
	public Animation animation;
	/**
	 * This is the page-size threshold. A page with fewer than 7 rows ends paging.
	 */
	int DataLimit = 7;
	/**
	 * Holds list positions, not player ids, in tap order. They index Datalist, so they are cleared
	 * whenever Datalist is cleared.
	 */
	public ArrayList<Integer> selection_id = new ArrayList<Integer>();
	PlacesTask placesTask;
	ArrayList<ChallengeFriendData> challenge_frnd_data = new ArrayList<ChallengeFriendData>();
	public ImageView challenge;
	int lastposition = 0;
	String data = "";
	String Code = "";
	MenuDrawerActivity Activity;
	String Error_Messgae = "Network Error Please try again!";
	View view;
	String Title;
	/**
	 * This is the row count at which the last next-page request was made. It is reset to 0 on each
	 * new search so the first scroll to the end of new results can request again.
	 */
	int preLast = 0;
	LayoutInflater layoutInflater;
	public boolean enablebutton;
	/**
	 * When true, the last parsed page was full, so scrolling to the end fetches another one. An
	 * empty response leaves it unchanged.
	 */
	boolean no_more_data_flag;

	TextView norecordfound;

	public SearchFriendPopup(Context context, String Message, MenuDrawerActivity menuDrawerActivity,
			LayoutInflater layoutInflater) {
		super(context,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.Message = Message;
		this.layoutInflater = layoutInflater;
		this.Activity = menuDrawerActivity;
		this.Title = "";
		animation2 = AnimationUtils.loadAnimation(context, R.anim.from_middle_);
		animation = AnimationUtils.loadAnimation(context, R.anim.from_middle);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchfriend_popup);
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		edt_search = (EditText) findViewById(R.id.headername);
		category_list = (ListView) findViewById(R.id.category_list);
		category_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		challenge = (ImageView) findViewById(R.id.challenge);
		norecordfound = (TextView) findViewById(R.id.norecordfound);
		norecordfound.setVisibility(View.GONE);
		category_list.setOnScrollListener(this);
		ActionView close = (ActionView) findViewById(R.id.back);
		Search_FriendListAdapter = new Search_FriendListAdapter(context,
				Datalist, layoutInflater, SearchFriendPopup.this);
		category_list.setAdapter(Search_FriendListAdapter);
		view = getLayoutInflater().inflate(R.layout.loading_data, null);
		challenge.setOnClickListener(this);
		edt_search.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				norecordfound.setVisibility(View.GONE);
				// The old positions would point at the wrong rows once new results arrive, so they
				// are dropped with the list.
				selection_id.removeAll(selection_id);
				Datalist.removeAll(Datalist);
				preLast = 0;
				challenge.setVisibility(View.GONE);
				if (edt_search.getText().toString().trim().length() != 0) {
					if (placesTask != null) {
						// A cancelled AsyncTask never reaches onPostExecute, so rows from an older
						// query cannot be appended to the new results.
						placesTask.cancel(true);
					}

					placesTask = new PlacesTask();
					// Offset "0" marks the first page, and the task then empties Datalist before
					// adding its rows.
					placesTask.execute(edt_search.getText().toString().trim(),
							"0");

				} else {
					if (placesTask != null) {
						placesTask.cancel(true);
					}
					Search_FriendListAdapter = new Search_FriendListAdapter(
							context, Datalist, layoutInflater,
							SearchFriendPopup.this);
					// Clearing the adapter hides the old rows at once, while the new adapter waits
					// unbound until the next search succeeds.
					category_list.setAdapter(null);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				norecordfound.setVisibility(View.GONE);
				if (edt_search.getText().toString().trim().length() == 0) {
					if (placesTask != null) {
						placesTask.cancel(true);
					}
					Search_FriendListAdapter = new Search_FriendListAdapter(
							context, Datalist, layoutInflater,
							SearchFriendPopup.this);
					category_list.setAdapter(null);
				}
			}
		});
		// A tap on a found player's row selects or drops them; the challenge button shows while any
		// is selected.
		category_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				if (position >= Datalist.size())
					return;
				// The cast picks remove(Object), which removes the value equal to the position.
				// Without it, remove(int) would remove whatever entry sits at that index.
				if (!selection_id.remove((Integer) position))
					selection_id.add(position);
				challenge.setVisibility(selection_id.size() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		ImageView search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(this);
		close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			imm.hideSoftInputFromWindow(edt_search.getWindowToken(), 0);
			break;
		case R.id.back:
			dismiss();
			break;
		case R.id.challenge:
			// Falls through into default, which only breaks.
			Challengefriend();
		default:
			break;
		}
	}

	/**
	 * Builds one ChallengeFriendData per selected position, in tap order, copying id, mobile,
	 * picture and first name from Datalist. It then plays the start sound and opens
	 * CategoriesForChallange with the list wrapped in a DataWrapper.
	 */
	public void Challengefriend() {
		if (selection_id.size() > 0) {
			if (Datalist != null) {
				challenge_frnd_data = null;
			}
			challenge_frnd_data = new ArrayList<ChallengeFriendData>();
			for (int i = 0; i < selection_id.size(); i++) {
				ChallengeFriendData frnd_data = new ChallengeFriendData();

				frnd_data.frnd_id = Datalist.get(selection_id.get(i)).id;
				frnd_data.frnd_no = Datalist.get(selection_id.get(i)).mobile;
				frnd_data.frnd_pic = Datalist.get(selection_id.get(i)).profile_pic_url;
				frnd_data.frnd_name = Datalist.get(selection_id.get(i)).f_name;
				challenge_frnd_data.add(frnd_data);
			}

			Activity.playSound_onlyonce(R.raw.playnow, false);

			Intent i = new Intent(Activity, CategoriesForChallange.class);
			i.putExtra("room_creat", true);
			i.putExtra("friend", true);
			i.putExtra("data", new DataWrapper(
					challenge_frnd_data));
			Activity.startActivity(i);
		} else {
			// Reached when nothing is selected, although the button is normally hidden then.
			Util.alert_error("", "Please Select friend", Activity);
		}
	}

	private class PlacesTask extends AsyncTask<String, Void, String> {
		/**
		 * Each task has its own list, so a cancelled task's parsed rows never reach Datalist.
		 */
		ArrayList<Friend_Data> rows = new ArrayList<Friend_Data>();
		boolean firstPage;

		@Override
		protected String doInBackground(String... place) {
			String url = "https://api.example/webservice/searchfriends.php?user_id="
					+ Util.getUserID(context) + "&start=" + place[1]
					+ "&data=" + place[0];
			// place[1] is the offset as text. It is "0" for a new search, or the row count, such
			// as "7", for the next page.
			lastposition = Integer.parseInt(place[1]);
			firstPage = place[1].equals("0");
			// This must come before ParseJson runs, because ParseJson adds to whatever pageData
			// points at.
			pageData = rows;
			try {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("user_id", Util
						.getUserID(context) + ""));
				nameValuePairs.add(new BasicNameValuePair("start", place[1]));
				nameValuePairs.add(new BasicNameValuePair("data", place[0]));
				data = JSONfunctions
						.getJSONfromURL("https://api.example/webservice/searchfriends.php?",
								nameValuePairs);
				// ParseJson also sets Code and no_more_data_flag, which onPostExecute reads
				// afterwards. Any exception is only logged, so the task still finishes with
				// whatever rows were parsed.
				ParseJson(data);
			} catch (Exception e) {
				Log.d("Background Task", e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (firstPage)
				Datalist.removeAll(Datalist);
			Datalist.addAll(rows);
			if (Code.equals("1")) {
				Search_FriendListAdapter = new Search_FriendListAdapter(
						context, Datalist, layoutInflater, SearchFriendPopup.this);
				// A new adapter is bound after every successful page.
				category_list.setAdapter(Search_FriendListAdapter);
				if (Datalist.size() == 0) {
					norecordfound.setVisibility(View.VISIBLE);
				}

			} else {
				category_list.removeFooterView(view);
			}
			if (!no_more_data_flag) {
				category_list.removeFooterView(view);
			}
			if (Datalist.size() == 0) {
				norecordfound.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reads the whole response line by line and joins the lines without line breaks. If reading
	 * fails, it returns an empty string.
	 */
	private String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			data = sb.toString();
			br.close();
		} catch (Exception e) {
			Log.d("Exception while downloading url", e.toString());
		} finally {
			iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}

	private void ParseJson(String Data) {

		if (data == null) {

		} else {
			if (Data.length() != 0) {
				no_more_data_flag = false;
				try {
					JSONObject jsonObject = new JSONObject(Data);
					Code = jsonObject.getString("code");
					if (Code.equals("1")) {
						// The "data" value is read as a string and parsed again, so the server may
						// send the array either as JSON or as text holding JSON.
						JSONArray array = new JSONArray(
								jsonObject.getString("data"));
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							Friend_Data Friend_Data = new Friend_Data();

							Friend_Data.id = object.getInt("id");
							Friend_Data.f_name = object.getString("first name");
							Friend_Data.l_name = object.getString("last name");
							Friend_Data.fb_id = object.getString("facebookid");
							Friend_Data.google_id = object
									.getString("googleid");
							Friend_Data.username = object.getString("username");
							Friend_Data.current_status = object
									.getInt("current_status");
							Friend_Data.mobile = object.getString("mobile");
							Friend_Data.profile_pic_url = object
									.getString("profile_pic");
							Friend_Data.User_EmailId = object.getString("email");
							Friend_Data.is_friend = object.getString("is_friend");
							pageData.add(Friend_Data);
							// Set after each row, so any page with at least one row counts as
							// possibly continuing, until the length check below runs.
							no_more_data_flag = true;

						}
						// a short page means the server has nothing more to send
						if (array.length() < DataLimit) {
							no_more_data_flag = false;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView lw, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {

		switch (lw.getId()) {
		case R.id.category_list:

			// This is the count up to the last visible row. For example, first 3 plus visible 4
			// gives 7. With 7 rows in total, 7 equals the total, so the next page is requested
			// from offset 7.
			final int lastItem = firstVisibleItem + visibleItemCount;

			if (lastItem == totalItemCount) {
				if (preLast != lastItem) { // to avoid multiple calls for last
											// item
					if (totalItemCount != 0) {
						if (no_more_data_flag) {
							placesTask = new PlacesTask();
							placesTask.execute(edt_search.getText().toString(),
									lastItem + "");
							Log.d("Last", "Last");

							preLast = lastItem;
						}
					}
				}
			}
		}
	}

	/**
	 * Required by OnScrollListener. Paging depends only on positions in onScroll, so scroll-state
	 * changes need no handling.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
