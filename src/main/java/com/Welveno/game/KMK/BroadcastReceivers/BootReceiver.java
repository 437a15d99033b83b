/*
 * Runs when the device finishes booting. It records the boot time, reads the stored finale
 * registration from Util as JSON, and clears it once its finale_date has been reached, then starts
 * UpdateOnlineService. The boot time and the finale date use the same yyyy-MM-dd HH:mm:ss pattern.
 * Clearing touches both the Util value and the Finale table, so the two stay in step.
 */
package com.Welveno.game.KMK.BroadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.Welveno.game.KMK.Data.Finale_Registration_Data;
import com.Welveno.game.KMK.Database.DataSQLHelper;
import com.Welveno.game.KMK.Database.Table_Details;
import com.Welveno.game.KMK.Service.UpdateOnlineService;
import com.Welveno.game.KMK.Util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class BootReceiver extends BroadcastReceiver implements Table_Details {

    /**
     * Set only when the stored JSON parses; while null, the finale check below is skipped.
     */
    Finale_Registration_Data finale_Registration_Data;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {

            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Formatted in the device's default time zone.
            String formattedDate = df.format(c.getTime());
            Util.setBootTime(context, formattedDate);

            SimpleDateFormat zDateFormatL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String json_data = Util.getFinaleData(context);

            // Any exception from reading the JSON is swallowed here.
            try {
                JSONObject object = new JSONObject(json_data);
                if (object != null) {
                    finale_Registration_Data = new Finale_Registration_Data();
                    finale_Registration_Data.finale_date = object.getString("finale_date");
                }
            } catch (Exception e) {
            }

            try {
                // No stored finale registration: nothing to clear
                if (finale_Registration_Data != null) {
                    // A ParseException jumps to the outer catch, so the service below is not
                    // started on that boot.
                    Date finale_date = zDateFormatL.parse(finale_Registration_Data.finale_date);
                    long difference = getDifference(c.getTime(), finale_date);
                    // Clear the stored finale once its date has been reached
                    if (difference <= 0 || !c.getTime().before(finale_date)) {
                        try {
                            // An empty string fails to parse as JSON on the next boot, which skips
                            // this check.
                            Util.setFinaleData(context, "");

                            // Database errors are swallowed by the inner catch, so the service
                            // below still starts.
                            DataSQLHelper helper = new DataSQLHelper(context);
                            SQLiteDatabase db = helper.getWritableDatabase();
                            helper.delete_Row_where(db, "Finale", "", "");
                            db.close();
                            helper.close();
                        } catch (Exception e) {
                        }
                    }
                }
                // Started whether or not a finale was cleared, with from_boot set to true.
                Intent intent2 = new Intent(context, UpdateOnlineService.class);
                intent2.putExtra("from_boot", true);
                context.startService(intent2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the absolute gap in milliseconds between the two moments. getTimeInMillis does not
     * depend on a Calendar's time zone, so GMT-5:00 does not change the result. For example,
     * moments two hours apart in either order give 7,200,000.
     */
    private long getDifference(Date current, Date finale) {

        Calendar startDateTime = Calendar
                .getInstance(TimeZone.getTimeZone("GMT-5:00"));
        startDateTime.setTime(current);

        Calendar endDateTime = Calendar.getInstance();
        endDateTime.setTime(finale);

        long milliseconds1 = startDateTime.getTimeInMillis();
        long milliseconds2 = endDateTime.getTimeInMillis();
        long diff = Math.abs(milliseconds1 - milliseconds2);
        return diff;
    }
}
