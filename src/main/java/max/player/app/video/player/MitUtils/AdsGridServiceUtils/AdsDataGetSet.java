/*
 * Holds one promoted app's name, package id and icon value through plain getters and setters.
 * Beside these, a static slot is shared by every instance, and setArrAdData replaces it with
 * whatever list it is given.
 */
package max.player.app.video.player.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

/**
 * One promoted app from the ad server; the last list parsed is kept in arrAdData.
 */
public class AdsDataGetSet {
    /**
     * Starts as an empty list. setArrAdData stores the given reference itself, so later changes to
     * that list show through here.
     */
    private static ArrayList<AdsDataGetSet> arrAdData = new ArrayList<>();

    private String app_name;
    private String package_name;
    private String app_icon;

    public static void setArrAdData(ArrayList<AdsDataGetSet> arrAdData) {
        AdsDataGetSet.arrAdData = arrAdData;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }
}
