package com.Welveno.game.KMK;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.Welveno.game.KMK.Service.UpdateOnlineService;
import com.Welveno.game.KMK.Util.JSONfunctions;
import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher. Shows the splash; while online it fetches the thoughts (kept for the KMK Wall, with
 * today's one for Mascot_Animation) and new session tokens. Then it hands over to Mascot_Animation,
 * which routes to register, create profile or home, passing its own launch extras on (a push's
 * PUSH_RECEIVE_EVENT). Offline it hands over after the splash with what is stored.
 */
public class SplashActivity extends Activity {

	/** How long the splash stays at least, in ms. */
	static final int SPLASH_TIME = 2000;

	Handler handler = new Handler();
	long started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		ImageView animationImage = (ImageView) findViewById(R.id.animationImage);
		animationImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
		started = System.currentTimeMillis();
		// JSONfunctions.GetSesionID stores the tokens through this context; no screen has set it
		// yet on a fresh start.
		if (UpdateOnlineService.staticcontex == null)
			UpdateOnlineService.staticcontex = getApplicationContext();
		if (Util.isNetworkConnected(this)) {
			new SplashAsyncTask().execute(URL.KMKThoughts);
		} else {
			handler.postDelayed(handOver, SPLASH_TIME);
		}
	}

	Runnable handOver = new Runnable() {
		@Override
		public void run() {
			// Back during the splash finishes it; nothing is started then.
			if (isFinishing())
				return;
			Intent i = new Intent(SplashActivity.this, Mascot_Animation.class);
			i.putExtras(getIntent());
			startActivity(i);
			finish();
		}
	};

	/**
	 * Stores thought.php's answer {"data":{"<Month>":[{id,date,thought,…}]}} whole, and the entry
	 * dated today ("" when there is none), then asks for the session tokens.
	 */
	private class SplashAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String response = JSONfunctions.getJSONfromURL(params[0], null);
			if (response != null && response.length() > 0) {
				try {
					JSONObject months = new JSONObject(response).getJSONObject("data");
					String today = "";
					Iterator<String> keys = months.keys();
					while (keys.hasNext()) {
						JSONArray thoughts = months.getJSONArray(keys.next());
						for (int i = 0; i < thoughts.length(); i++) {
							if (thoughts.getJSONObject(i).getString("date").equals(Util.getDate_(SplashActivity.this)))
								today = thoughts.getJSONObject(i).toString();
						}
					}
					Util.setThoughtFile(SplashActivity.this, response);
					Util.setThoughtOday(SplashActivity.this, today);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			JSONfunctions.GetSesionID(null, null);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			long left = SPLASH_TIME - (System.currentTimeMillis() - started);
			handler.postDelayed(handOver, left > 0 ? left : 0);
		}
	}
}
