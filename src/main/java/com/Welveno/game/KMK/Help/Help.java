package com.Welveno.game.KMK.Help;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welveno.game.KMK.R;

/**
 * Pages through the help images it is given, one full screen at a time; a tap goes to the next
 * and the last one closes it. Each show starts again from the first.
 */
public class Help extends Dialog implements View.OnClickListener {

	int[] images;
	int index;
	ImageView help_img;
	TextView next;

	public Help(Context context, int theme, int[] images) {
		super(context, theme);
		this.images = images;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		help_img = (ImageView) findViewById(R.id.help_img);
		next = (TextView) findViewById(R.id.help_next);
		findViewById(R.id.mainlyout).setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		index = 0;
		showPage();
	}

	@Override
	public void onClick(View v) {
		if (index + 1 < images.length) {
			index++;
			showPage();
		} else {
			dismiss();
		}
	}

	private void showPage() {
		help_img.setImageResource(images[index]);
		next.setText(index + 1 < images.length ? "Next" : "Close");
	}
}
