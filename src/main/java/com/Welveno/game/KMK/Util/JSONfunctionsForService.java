package com.Welveno.game.KMK.Util;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * The services' calls to the web service: the same request and answer as
 * JSONfunctions.getJSONfromURL.
 */
public class JSONfunctionsForService {

	public static String getJSONfromURL(String url, List<NameValuePair> params) {
		return JSONfunctions.getJSONfromURL(url, params);
	}
}
