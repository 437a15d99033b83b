/*
 * Shows a full-screen dialog that renders an HTML message and closes when its close image is
 * tapped. Each constructor stores the context and message and clears Title, and two of them also
 * keep a game-play activity reference. onCreate inflates the layout; a null message brings up a
 * short toast and dismisses the dialog before the close listener is attached.
 */
package com.Welveno.game.KMK.Popups;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Welveno.game.KMK.ChallengGamePlayActivity;
import com.Welveno.game.KMK.GamePlayActivity;
import com.Welveno.game.KMK.R;

public class InSight_popup extends Dialog implements android.view.View.OnClickListener 
{

    public Context context;
    public Dialog d;
    String Title,Message="";
    GamePlayActivity gamePlayActivity;
    ChallengGamePlayActivity challengGamePlayActivity;
    public InSight_popup(Context context,String Message) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.Message=Message;
        Title="";
    }
    public InSight_popup(Context context,String Message,ChallengGamePlayActivity challengGamePlayActivity) {
        super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.Message=Message;
        this.challengGamePlayActivity=challengGamePlayActivity;
        Title="";
    }

    public InSight_popup(Context context, String Message, GamePlayActivity gamePlayActivity) {
    	 super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
         this.context = context;
         this.Message=Message;
         this.gamePlayActivity=gamePlayActivity;
         Title="";
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.insight_popup);
        TextView message = (TextView) findViewById(R.id.message);
		// Null is caught before Html.fromHtml runs; the early return means the close button gets
		// no listener in that case.
		if(Message==null)
		{
			Toast.makeText(context,"Data Not Found"
					   ,Toast.LENGTH_SHORT).show();
			dismiss();
			return;
		}
		// Html.fromHtml turns markup in the message into styled text, so tags render as formatting
		// rather than appearing literally.
		message.setText(Html.fromHtml(Message));
		
		ImageView close=(ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
		
        
    }

    @Override
    public void onClick(View v) {
        // Only the close view is given this listener, so any other id falls through to the default
        // branch and does nothing.
        switch (v.getId()) {
           
            case R.id.close:
                InSight_popup.this.dismiss();
                break;
            default:
                break;
        }
        
    }
}
