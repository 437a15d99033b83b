/*
 * Lists the store's combo packs. onCreate starts GetComboPacks against the store-details URL only
 * when online; otherwise it shows an alert and the list stays empty. The task posts the user id
 * and keeps the scheme_name of each data entry whose type is "combo". On the UI thread, the names
 * are bound through ComboPack_Adapter, or a network error is shown. There is no retry: each
 * creation of the screen loads once.
 */
package com.Welveno.game.KMK;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.Welveno.game.KMK.Adapter.ComboPack_Adapter;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The combo packs of the store (productScheme, type "combo") as a list, through ComboPack_Adapter.
 * Nothing starts this screen; the store shows its combo packs in its own tab.
 */
public class ComboPackActivity extends Activity {

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.combopackactivity);
		listView = (ListView) findViewById(R.id.listView);
		if (Util.isNetworkConnected(this))
			new GetComboPacks().execute(URL.GET_StoreDetails);
		else
			Util.alert_error("", "No internet connection", this);
	}

	/** The names of the combo packs, or null when the reply failed. */
	private class GetComboPacks extends AsyncTask<String, Void, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(String... params) {
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", "" + Util.getUserID(ComboPackActivity.this)));
			String response = JSONfunctions.getJSONfromURL(params[0], nameValuePairs);
			if (response == null)
				return null;
			try {
				JSONObject jsonObject = new JSONObject(response);
				// Here the code is read as an int; any value other than 1, or a missing code (a
				// JSONException), gives null.
				if (jsonObject.getInt("code") != 1)
					return null;
				ArrayList<String> combos = new ArrayList<String>();
				JSONArray array = jsonObject.getJSONArray("data");
				// Entries of other types are skipped; a reply with no combo entries gives an empty
				// list, which binds an empty list rather than an error.
				for (int i = 0; i < array.length(); i++)
					if (array.getJSONObject(i).getString("type").equals("combo"))
						combos.add(array.getJSONObject(i).getString("scheme_name"));
				return combos;
			} catch (JSONException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<String> combos) {
			super.onPostExecute(combos);
			// Null covers a missing reply, a code other than 1 and malformed JSON alike.
			if (combos == null)
				Util.network_error(ComboPackActivity.this);
			else
				listView.setAdapter(new ComboPack_Adapter(ComboPackActivity.this, combos, getLayoutInflater(), ComboPackActivity.this));
		}
	}
}
