/*
 * Holds the app's package name and the store and share strings built from it, so the rate link and
 * share text follow the application ID.
 */
package max.player.app.video.player.MitUtils;

import max.player.app.video.player.BuildConfig;

public class Constant {
    public static final String appPackageName = BuildConfig.APPLICATION_ID;
    public static String RATE_APP_LINK = "https://play.google.com/store/apps/details?id=" + appPackageName;
    public static String MORE_APP_LINK = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String strShareText = "Created via - https://play.google.com/store/apps/details?id=" + appPackageName;
}
