package com.Welveno.game.KMK.Util;

import android.content.Context;

import com.Welveno.game.KMK.Service.UpdateOnlineService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls to the web service. They block, so callers run them off the main thread.
 * <p>
 * With name/value pairs the request is a POST of them as an application/x-www-form-urlencoded
 * UTF-8 body; with none (null) it is a GET of the address as given, spaces sent as %20. The answer's
 * text is handed back as is; null means no answer (no connection, refused, failed).
 */
public class JSONfunctions {

	public static String getJSONfromURL(String url, List<NameValuePair> params) {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpUriRequest request;
			if (params == null) {
				request = new HttpGet(url.replace(" ", "%20"));
			} else {
				HttpPost post = new HttpPost(url);
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = post;
			}
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			return entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Asks generateToken.php for new session tokens (url null: URL.GenerateToken; params null: the
	 * stored user_id) and stores them for Util.getAPPSessionID / Util.getSessionID. The answer
	 * {"code":1,"data":{"app_token":"…","token":"…"}} is handed back; null when no tokens came.
	 */
	public static String GetSesionID(String url, List<NameValuePair> params) {
		Context con = UpdateOnlineService.staticcontex;
		if (url == null)
			url = URL.GenerateToken;
		if (params == null) {
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", "" + Util.getUserID(con)));
		}
		String response = getJSONfromURL(url, params);
		try {
			JSONObject json = new JSONObject(response);
			if (!json.getString("code").equals("1"))
				return null;
			JSONObject data = json.getJSONObject("data");
			Util.setAPPSessionID(con, data.getString("app_token"));
			Util.setSessionID(con, data.getString("token"));
			return response;
		} catch (Exception e) {
			return null;
		}
	}
}
