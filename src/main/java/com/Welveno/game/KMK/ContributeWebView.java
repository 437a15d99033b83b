package com.Welveno.game.KMK;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Welveno.game.KMK.Util.URL;
import com.Welveno.game.KMK.Util.Util;

/**
 * The contribute page, served by the web service (contribute.php), shown in a WebView; close or
 * back returns to the screen that opened it.
 */
public class ContributeWebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contribute_content);
		WebView web_view = (WebView) findViewById(R.id.web_view);
		// Links open inside the page, not in a browser.
		web_view.setWebViewClient(new WebViewClient());
		web_view.loadUrl(URL.Server_Domain + "contribute.php?user_id=" + Util.getUserID(this));
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
