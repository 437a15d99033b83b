package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Welveno.game.KMK.R;

/**
 * The loading dialog: a spinner with the title and message it is given. Callers pass the text
 * either as the title or as the message, so an empty one is hidden.
 */
public class CustumLoader extends Dialog {

	String Title, Message;

	public CustumLoader(Context context, String Title, String Message) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.Title = Title;
		this.Message = Message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custumloader);
		setText((TextView) findViewById(R.id.loader_title), Title);
		setText((TextView) findViewById(R.id.loader_message), Message);
	}

	private void setText(TextView view, String text) {
		if (text == null || text.length() == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setText(text);
		}
	}
}
