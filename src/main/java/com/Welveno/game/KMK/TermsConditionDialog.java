/*
 * A full-screen dialog that shows a terms or privacy document, read by Util.ReadFromfile1 from
 * DocURL and rendered as HTML. The int type picks both the title and the accept button's
 * visibility. Accepting marks the terms box on the RegisterActivity and closes the dialog.
 */
package com.Welveno.game.KMK;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welveno.game.KMK.Util.Util;

public class TermsConditionDialog extends Dialog{

	ImageView accept,close;
	TextView terms_text,text;
	int type = View.GONE;
	Context context;
	RegisterActivity register;
	String DocURL;
	public TermsConditionDialog(Context context, int theme,RegisterActivity register,String DocURL,int type) {
		super(context, theme);
		this.context = context;
		this.register = register;
		this.DocURL = DocURL;
		this.type = type;
		
		
		// The no-title feature has to be requested before content is set; onCreate requests it
		// again before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		this.dismiss();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.terms_condition);
		close = (ImageView) findViewById(R.id.close);
		
		terms_text = (TextView) findViewById(R.id.text_ins);
		text = (TextView) findViewById(R.id.text);
		
		// With type 0 (View.VISIBLE) the title is Terms & Conditions and accept shows; with
		// View.GONE (8) it reads Privacy Policy and accept is hidden.
		if (type==0) {
			text.setText("Terms & Conditions");
		} else {
			text.setText("Privacy Policy");
		}
		
		
		terms_text.setText(Html.fromHtml(Util.ReadFromfile1(DocURL,context)));
		
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				TermsConditionDialog.this.dismiss();
			}
		});
		
		
		accept = (ImageView) findViewById(R.id.accept);
		// type doubles as the visibility of the accept button
		accept.setVisibility(type);
		accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs a non-null register whenever accept is visible; this sets its flag and
				// swaps its checkbox image before closing.
				register.terms_checked = true;
				register.terms_chk.setImageResource(R.drawable.term_con2);
				TermsConditionDialog.this.dismiss();
			}
		});
		
		
		
	}

}
