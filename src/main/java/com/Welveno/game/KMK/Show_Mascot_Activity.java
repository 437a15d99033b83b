/*
 * Activity whose onCreate only calls the base implementation and sets no layout.
 */
package com.Welveno.game.KMK;

import android.app.Activity;
import android.os.Bundle;

public class Show_Mascot_Activity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
