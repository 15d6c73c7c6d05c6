/*
 * Holds the endpoint name, form keys and ad-type codes for the POST requests in the ad grid.
 * TrendingAppActivity sends VIEWAS_TRENDING_APPS as the ad type.
 */
package max.player.app.video.player.MitUtils.AdsGridServiceUtils;

public class AdsStaticData
{

    public static final String GETAD_URL = "getad.php";

    public static final String KEY_PACKAGENAME = "packagename";
    public static final String KEY_CLICKEDPACKAGENAME = "clickedpackagename";
    public static final String KEY_FROMPACKAGENAME = "frompackagename";
    public static final String KEY_ADTYPE= "adtype";

    /**
     * Used as the body content type, so that getParams values are sent as a URL-encoded form.
     */
    public static final String STR_ADDHEADER = "application/x-www-form-urlencoded; charset=UTF-8";

    //View type variables
    public static final String VIEWAS_MAINGRID = "1";
    public static final String VIEWAS_BACKDIALOG = "3";
    public static final String VIEWAS_TRENDING_APPS = "4";
    public static final String VIEWAS_SETTINGS = "5";
    public static final String VIEWAS_HOTAPP = "6";
}
