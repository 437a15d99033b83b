/*
 * Shows purchase history entries, with coins, amount, transaction id, a reformatted date and a
 * payment-mode icon, for both the list view and a dropdown. getView and getDropDownView both
 * delegate to getCustomView. That method inflates a new row on every call, stores it in
 * row[position], and fills it through shared TextView fields that always hold the views of the row
 * built most recently.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Mypurchase_history;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class Mypurchase_ProfileAdapter extends ArrayAdapter<Mypurchase_history>
{


	private ArrayList<Mypurchase_history> data;
    /**
     * Holds only the latest row inflated for each position; it is sized to the list at
     * construction.
     */
    View[] row;
	    
	     private Context context;
	     LayoutInflater inflater;
	    
	     TextView coins,transaction_id,amount,paymentmode;
	   
	     public Mypurchase_ProfileAdapter(Context c, ArrayList<Mypurchase_history> objects)
	     {
	    	
			 super(c,R.layout.mypurchse_history_container , objects);
	         this.data  = objects;
	        
	        row=new View[objects.size()];
	         
	        	 // The inflater comes from the context's system service rather than from the
	        	 // caller.
	        	 inflater = (LayoutInflater) c.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	        
	         
	     }

	     @Override
	     public View getDropDownView(int position, View convertView,ViewGroup parent) 
	     {
	    	 // Dropdown entries use the same layout and binding as the list rows.
	    	 View mySpinner  =  getCustomView(position, convertView, parent);
	      return mySpinner;
	     }

	     @Override
	     public View getView(int position, View convertView, ViewGroup parent) {
	      return getCustomView(position, convertView, parent);
	     }

	     public View getCustomView(int position, View convertView, ViewGroup parent) 
	     {

	    	 // convertView is ignored, so every call inflates a fresh row and overwrites
	    	 // row[position].
	    	 row[position]= inflater.inflate(R.layout.mypurchse_history_container, parent, false);
	 
	         if(row[position]!=null)
	         {
	        	 coins = (TextView)row[position].findViewById(R.id.coins);
	        	 transaction_id = (TextView)row[position].findViewById(R.id.transaction_id);
	        	 amount = (TextView)row[position].findViewById(R.id.amount);
	        	 paymentmode = (TextView)row[position].findViewById(R.id.paymentmode);
	         }
	         // The leading space is written before the amount; coins below gets the same prefix.
	         amount.setText(" "+data.get(position).amount);	         
	         // The "TRANSID" label sits on its own line above the id.
	         transaction_id.setText("TRANSID\n"+data.get(position).transaction_id);
	         coins.setText(" "+data.get(position).coin);
	       
	         // Only the text before the first space in created_at is reformatted; any exception,
	         // for example from a null created_at, leaves a single space instead.
	         try{
	        	 paymentmode.setText(Util.GetCHange_Date_Formate(" "+data.get(position).created_at.split(" ")[0]));
	         }catch(Exception e){
	        	 paymentmode.setText(" ");
	         }
	         
	         // The match is case-sensitive: exactly "debit" puts the card icon above the text, and
	         // every other value puts the mobile icon there.
	         if(data.get(position).mode_of_payment.equals("debit"))
	        	 paymentmode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.pay_card, 0, 0);
	         else
	        	 paymentmode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.pay_mobile, 0, 0);
	      
	         return row[position];
	    		 
	}

}
