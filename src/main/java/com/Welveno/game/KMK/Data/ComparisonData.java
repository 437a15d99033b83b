/*
 * Holder for a name, id and points, plus a package-private list of nested ComparisonData entries
 * that starts empty.
 */
package com.Welveno.game.KMK.Data;

import java.util.ArrayList;

public class ComparisonData {

    public String name;
    public String id;
    public String points;

    ArrayList<ComparisonData> ComaprisonQuestionsData = new ArrayList<ComparisonData>();

    public ComparisonData() {
    }
}
