/*
 * Shows a view supplied by the caller as a full-screen translucent dialog with no title, and the
 * back button does not close it.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class NoIntenetConnectionPopup extends Dialog {

	public Context context;
	public Dialog d;
	public Button yes, no;
	Activity myActivity;
	String Message, Title;
	View view;

	public NoIntenetConnectionPopup(Context context, View view) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.view = view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The view comes from the constructor, so the dialog has no layout of its own and only the
		// controls that view holds.
		setContentView(view);
	}

	// Back press is ignored so the popup stays on screen
	@Override
	public void onBackPressed() {
		
		
	}
}
