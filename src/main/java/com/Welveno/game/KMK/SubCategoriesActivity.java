/*
 * Shows the subcategories of one category, chosen by the "categoryid" and "categoryname" extras,
 * in a list that can be filtered by typed text. Loading runs through getconnection, which the
 * connectivity receiver registered in onResume calls whenever a broadcast reports mobile or wifi
 * as up. getconnection starts a SubCategoriesAsyncTask only when data is empty and no task is
 * running. The task posts the category id and user id, parses rows into the shared data list on a
 * background thread, then sorts them by name and binds a new adapter on the main thread. Search
 * mode slides a second header layout in over the first and rebinds the list from a filtered copy
 * on each text change.
 */
package com.Welveno.game.KMK;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Adapter.SubCategoryListAdapter;
import com.Welveno.game.KMK.Data.SubCategoryData;
import com.Welveno.game.KMK.InterFacce.AvailableConnection;
import com.Welveno.game.KMK.Popups.CustumLoader;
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

public class SubCategoriesActivity extends MenuDrawerActivity implements AvailableConnection {

    /**
     * Every parsed subcategory lands here: the task appends and sorts it, the filter reads it, and
     * getconnection loads only while it is empty, so rows already held are not fetched again.
     */
    public ArrayList<SubCategoryData> data = new ArrayList<SubCategoryData>();
    public ListView list;
    public SubCategoryListAdapter adapter;
    Context con;
    ImageView search_icon, back, menu_btn, close;
    EditText search_edt;
    int cate_id;
    LayoutInflater inflate;
    boolean click_open = false;
    TextView header, header_text;
    String cate_name;
    LinearLayout Search_Container;
    Animation animation, animation2;
    public InputMethodManager imm;
    ImageView search_Resealt;

    RelativeLayout move_ly1, move_ly2;
    CustumLoader CustumLoader;
    /**
     * The field has the same name as the inner class; it keeps the last task so a running load is
     * not started a second time.
     */
    SubCategoriesAsyncTask SubCategoriesAsyncTask;
    /**
     * Both are written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background step has returned.
     */
    String response, status;

    @Override
    public void onBackPressed() {
        CallBackPress();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Page_No = 11;
        setContentView(R.layout.subcategories);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        con = this;
        inflate = getLayoutInflater();
        // getInt yields 0 when the key is absent, but if the Intent carries no extras at all,
        // getExtras returns null and this line throws.
        cate_id = getIntent().getExtras().getInt("categoryid");
        cate_name = getIntent().getExtras().getString("categoryname");
        // Runs after cate_name is read, because bindView writes it into the header.
        bindView();
    }

    public void bindView() {
        Search_Container = (LinearLayout) findViewById(R.id.Search_Container);
        move_ly1 = (RelativeLayout) findViewById(R.id.move_ly1);
        move_ly2 = (RelativeLayout) findViewById(R.id.move_ly2);
        // The listener does nothing, but it makes the search bar clickable so its taps are
        // consumed and not passed to views beneath it.
        move_ly2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });
        header = (TextView) findViewById(R.id.headername);
        header.setSelected(true);
        search_icon = (ImageView) findViewById(R.id.search);
        search_edt = (EditText) findViewById(R.id.search_edt);

        ActionView_back = (ActionView) findViewById(R.id.back);
        ActionView_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An open drawer is closed first; only when it is closed does this act like the
                // system back key.
                if (mMenuDrawer != null && mMenuDrawer.isMenuVisible())
                    mMenuDrawer.toggleMenu();
                else
                    CallBackPress();
            }
        });

        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text or no rows yet: when rows exist the full list is rebound, and when
                // data is empty nothing happens, so typing before the load finishes changes
                // nothing.
                if (s == null || s.length() == 0 || data.size() == 0) {
                    if (data.size() != 0) {
                        adapter = new SubCategoryListAdapter(con, data, inflate, SubCategoriesActivity.this);
                        list.setAdapter(adapter);
                    }

                } else {
                    FilterListAdapter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        search_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // SHOW_FORCED opens the keyboard so the user can type at once while the search bar
                // slides in.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                MoveIn();
            }
        });
        animation = AnimationUtils.loadAnimation(this, R.anim.view_to_left);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.view_to_left2);
        search_Resealt = (ImageView) findViewById(R.id.search_Resealt);
        search_Resealt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view in the window supplies a usable token; menu_btn is assigned further
                // down in bindView but before any click can arrive.
                imm.hideSoftInputFromWindow(menu_btn.getWindowToken(), 0);
            }
        });
        close = (ImageView) findViewById(R.id.close);

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with empty text, which already rebinds the
                // full list when data has rows.
                search_edt.setText("");
                imm.hideSoftInputFromWindow(menu_btn.getWindowToken(), 0);
                MoveOUT();
                if (data.size() != 0) {
                    adapter = new SubCategoryListAdapter(con, data, inflate, SubCategoriesActivity.this);
                    list.setAdapter(adapter);
                }

            }
        });

        menu_btn = (ImageView) findViewById(R.id.menu);
        imm.hideSoftInputFromWindow(menu_btn.getWindowToken(), 0);
        menu_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenuDrawer.toggleMenu();
            }
        });
        list = (ListView) findViewById(R.id.category_list);
        // A transparent cache hint keeps the list from drawing a solid colour behind its rows
        // while scrolling.
        list.setDivider(null);
        list.setCacheColorHint(Color.TRANSPARENT);
        // headername is looked up again, so header and header_text point at the same TextView.
        header_text = (TextView) findViewById(R.id.headername);
        header_text.setText(cate_name);
    }

    /**
     * On any message, checks the network and starts the load task if none is running; unlike
     * getconnection it does not first check whether data is empty.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                if (Util.isNetworkConnected(con)) {
                    if (Util.isNetworkConnected(con)) {
                        if (SubCategoriesAsyncTask == null || SubCategoriesAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                            SubCategoriesAsyncTask = new SubCategoriesAsyncTask();
                            SubCategoriesAsyncTask.execute("https://api.example/webservice/getsubcategory.php?");
                        }
                    } else {
                        Message error_msg = Message.obtain();
                        // The alert is posted with a 1 ms delay so it shows on a later pass of the
                        // message loop, not inside this call.
                        Alert_handler.sendMessageDelayed(error_msg, 1);
                    }
                } else {
                    Message error_msg = Message.obtain();
                    Alert_handler.sendMessageDelayed(error_msg, 1);
                }
            } catch (Exception e) {

            }
        }

    };
    /**
     * Set by the task when the code isn't "1" or parsing fails; onPostExecute reads it and resets
     * it to false so the next load starts clear.
     */
    public boolean exception = false;
    Handler Alert_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Util.alert_error("Alert", "No internet connection!", con);
        }

    };

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with onResume, which builds a new receiver on each resume, so each pause
        // unregisters the one from its matching resume.
        unregisterReceiver(netReceiver);
    }

    ConnectionChangeReceiver1 netReceiver;

    @Override
    protected void onResume() {
        netReceiver = new ConnectionChangeReceiver1();
        final IntentFilter filterNet = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // CONNECTIVITY_ACTION is a sticky broadcast, so registering can deliver the current state
        // at once; that is how the first load reaches getconnection.
        registerReceiver(netReceiver, filterNet);

        super.onResume();
    }

    public class ConnectionChangeReceiver1 extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {

            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo may return null when the device has no network of that type, which is
            // why both results are null-checked below.
            NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // connected when either the mobile or the wifi network is up
            boolean connect = (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting())
                    || (wifiNetInfo != null && wifiNetInfo
                    .isConnectedOrConnecting());
            if (connect) {
                // When a network returns, the popup is hidden and getconnection loads the list if
                // it is still empty.
                if (NoIntenetConnectionPopup.isShowing()) {
                    NoIntenetConnectionPopup.cancel();
                }
                getconnection();

            } else {
                NoIntenetConnectionPopup.show();
            }
        }
    }

    /**
     * Slides the normal header (move_ly1) out with animation2 and the search bar (move_ly2) in
     * with animation; move_ly1 is hidden at once and the listener set here does nothing.
     */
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
        move_ly1.startAnimation(animation2);
        move_ly2.setVisibility(View.VISIBLE);
        move_ly2.startAnimation(animation);
        move_ly1.setVisibility(View.GONE);
    }

    /**
     * Fresh right-moving animations are loaded on each call; move_ly2 is hidden only in
     * onAnimationEnd, so it stays visible while it slides away.
     */
    private void MoveOUT() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.view_to_right);
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.view_to_right2);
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
        // Clearing first stops a MoveIn animation still running, so the two slides don't overlap.
        move_ly1.clearAnimation();
        move_ly2.clearAnimation();
        move_ly1.startAnimation(animation2);
        move_ly1.setVisibility(View.VISIBLE);
        move_ly2.startAnimation(animation);
    }

    /**
     * Keeps rows whose name contains the text, ignoring case, in data's order: typing "ani" keeps
     * "Animals" and "Mechanics" but drops "Plants". With no match the adapter is set to null,
     * which empties the list.
     */
    private void FilterListAdapter(String name) {
        ArrayList<SubCategoryData> TempData = new ArrayList<SubCategoryData>();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).subcategory_name.toString().toUpperCase().contains(name.toString().toUpperCase()))
                TempData.add(data.get(i));
        }
        if (TempData.size() > 0) {

            adapter = new SubCategoryListAdapter(con, TempData, inflate, SubCategoriesActivity.this);
            list.setAdapter(adapter);
        } else
            list.setAdapter(null);
    }

    @Override
    public void getconnection() {
        try {
            // Loads only once per filled list; later connectivity broadcasts return here without a
            // request once data holds rows.
            if (data.size() == 0) {
                if (Util.isNetworkConnected(con)) {
                    if (Util.isNetworkConnected(con)) {
                        if (SubCategoriesAsyncTask == null || SubCategoriesAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
                            SubCategoriesAsyncTask = new SubCategoriesAsyncTask();
                            SubCategoriesAsyncTask.execute("https://api.example/webservice/getsubcategory.php?");
                        }
                    } else {
                        Message error_msg = Message.obtain();
                        Alert_handler.sendMessageDelayed(error_msg, 1);
                    }
                } else {
                    Message error_msg = Message.obtain();
                    Alert_handler.sendMessageDelayed(error_msg, 1);
                }
            }
        } catch (Exception e) {

        }
    }

    private class SubCategoriesAsyncTask extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new loader is built on each run so the dismiss in onPostExecute closes the one
            // shown here.
            CustumLoader = new CustumLoader(SubCategoriesActivity.this, "Loading...", "");
            CustumLoader.show();

        }

        @Override
        protected Void doInBackground(String... params) {
            String url = params[0];
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Both values go as string form fields; user_id comes from Util.getUserID for this
            // context.
            nameValuePairs.add(new BasicNameValuePair("maincat_id", cate_id + ""));
            nameValuePairs.add(new BasicNameValuePair("user_id", Util.getUserID(con) + ""));
            response = JSONfunctions.getJSONfromURL(url, nameValuePairs);
            if (response != null && response.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getString("code");
                    // Only a "code" of "1" counts as success; any other value sets exception and
                    // leaves data untouched.
                    if (status.equalsIgnoreCase("1")) {
                        exception = false;
                        // A missing or non-array "data" key throws JSONException and is handled by
                        // the catch below.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONArray array1 = jsonArray;
                        if (array1 != null) {
                            // Rows are gathered in a local list and appended only after the whole
                            // array parses, so a bad element such as a missing "played_percentage"
                            // adds nothing to data.
                            ArrayList<SubCategoryData> rows = new ArrayList<SubCategoryData>();
                            for (int i = 0; i < array1.length(); i++) {
                                JSONObject jobj = array1.getJSONObject(i);
                                SubCategoryData cate_data = new SubCategoryData();
                                cate_data.subcategory_name = jobj.getString("category_name");
                                cate_data.subcategory_type = jobj.getString("category_type");
                                cate_data.subcategory_img_url = jobj.getString("category_image");
                                cate_data.subcategory_id = jobj.getInt("id");
                                cate_data.played_percentage = jobj.getInt("played_percentage");
                                rows.add(cate_data);

                            }
                            data.addAll(rows);
                        }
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
            try {
                // Dismissal is guarded because the loader's window may already be gone when the
                // task ends.
                CustumLoader.dismiss();
            } catch (Exception e) {

            }
            super.onPostExecute(result);
            // A null or empty response is handled like a failed code: the network error is shown
            // and no adapter is bound.
            if (response != null && response.length() > 0) {
                if (!exception) {
                    // Sorts the whole list once all rows are appended, comparing trimmed lowercase
                    // names: " beta" and "Alpha" compare as "beta" and "alpha", so Alpha comes
                    // first.
                    Collections.sort(data, new Comparator<SubCategoryData>() {
                        @Override
                        public int compare(SubCategoryData result1, SubCategoryData result2) {
                            return result1.subcategory_name.trim().toLowerCase().compareTo(result2.subcategory_name.trim().toLowerCase());
                        }
                    });
                    adapter = new SubCategoryListAdapter(con, data, inflate, SubCategoriesActivity.this);
                    list.setAdapter(adapter);
                } else {
                    // Reset before showing the error so the next load starts with exception false.
                    exception = false;
                    Util.network_error(SubCategoriesActivity.this);
                }
            } else {
                exception = false;
                Util.network_error(SubCategoriesActivity.this);
            }

        }

    }


}
