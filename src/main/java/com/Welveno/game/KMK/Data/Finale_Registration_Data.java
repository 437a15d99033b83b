/*
 * Holder for a finale's registration details: date, prizes, celebrity and sponsor info, and lists
 * of details, center images and sponsors.
 */
package com.Welveno.game.KMK.Data;

import java.util.ArrayList;

public class Finale_Registration_Data {

    public int finale_id;
    public int active;
    /**
     * BootReceiver reads this from stored JSON and parses it as yyyy-MM-dd HH:mm:ss.
     */
    public String finale_date;
    public String prize;
    public String other_prize;
    public String celebrity_name;
    public String celebrity_photo;
    public String celebrity_video_link;
    public String banner_path;
    public String sponsor_name;
    public String type;
    public String youtube_link_for_waiting;
    /**
     * The three lists start empty, never null, so callers can add to them without a check.
     */
    public ArrayList<Fiale_Details_Data> Fiale_Details_Data = new ArrayList<Fiale_Details_Data>();
    public ArrayList<String> CenterImages_Data = new ArrayList<>();
    public ArrayList<Sponsor_Data> sponsor_details = new ArrayList<>();
    public int right_answer;

}
