/*
 * Shows redemption and gift history rows, each with an icon chosen from the entry's tag and type,
 * a coin count, a product name and a reformatted date, in both list and dropdown form. Both view
 * methods delegate to getCustomView, which inflates a new row per call, keeps it in row[position],
 * and binds it through shared view fields.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.Mypurchase_history_gift;
import com.Welveno.game.KMK.R;
import com.Welveno.game.KMK.Util.Util;

import java.util.ArrayList;

public class Mypurchase_ReedeemAdapter extends ArrayAdapter<Mypurchase_history_gift>
{


	private ArrayList<Mypurchase_history_gift> data;
    View[] row;
	    
	     private Context context;
	     LayoutInflater inflater;
	    
	     TextView coins,transaction_id,dateofreedmtion;
	     ImageView iconimg;
	   
	     public Mypurchase_ReedeemAdapter(Context c, ArrayList<Mypurchase_history_gift> objects)
	     {
	    	
			 super(c,R.layout.mypurchse_reedem_container , objects);
	         this.data  = objects;
	        
	        // Sized once to the list, so positions beyond the original size are out of range.
	        row=new View[objects.size()];
	         
	        	 inflater = (LayoutInflater) c.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	        
	         
	     }

	     @Override
	     public View getDropDownView(int position, View convertView,ViewGroup parent) 
	     {
	      // Dropdown rows are built exactly like list rows.
	      View mySpinner  =  getCustomView(position, convertView, parent);
	      return mySpinner;
	     }

	     @Override
	     public View getView(int position, View convertView, ViewGroup parent) {
	      return getCustomView(position, convertView, parent);
	     }

	     public View getCustomView(int position, View convertView, ViewGroup parent) 
	     {

	    	 // A new row is inflated on every call; convertView is not reused.
	    	 row[position]= inflater.inflate(R.layout.mypurchse_reedem_container, parent, false);
	 
	         if(row[position]!=null)
	         {
	        	 iconimg = (ImageView)row[position].findViewById(R.id.iconimg);
	        	 dateofreedmtion = (TextView)row[position].findViewById(R.id.dateofreedmtion);
	        	 transaction_id = (TextView)row[position].findViewById(R.id.transaction_id);
	        	 coins = (TextView)row[position].findViewById(R.id.coins);
	         }
	         // Tag "log" in any letter case selects between two icons, ticket type for the ticket
	         // icon and any other type for the booster icon; every other tag gets the gifted icon.
	         if(data.get(position).Tag.equalsIgnoreCase("log"))
	         {
	        	 if(data.get(position).type.equalsIgnoreCase("ticket"))
	        	 {
	        		 iconimg.setImageResource(R.drawable.purchase_ticketicon);
	        	 }
	        	 else
	        	 {
		        	 iconimg.setImageResource(R.drawable.purchase_boostericon);
	        	 }
	        	 
	         }
	         else{
	        	 iconimg.setImageResource(R.drawable.purchase_giftedicon);
	         }
	         coins.setText(data.get(position).coins);
	
	         transaction_id.setText(data.get(position).product_name);
	         // The date is the part of created_at before the first space; on any exception the
	         // catch is empty, so the layout's existing text stays.
	         try{	        	
	        	 dateofreedmtion.setText(Util.GetCHange_Date_Formate(" "+(data.get(position).created_at.split(" "))[0]));
	         }catch(Exception e)
	         {
	         }
	       return row[position];
	    		 
	}

}
