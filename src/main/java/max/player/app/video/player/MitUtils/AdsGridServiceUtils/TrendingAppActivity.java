/*
 * Shows a grid of promoted apps that it fetches from a server whose base URL comes from a native
 * method. On create, if the device is connected, it may report a first install, then posts a
 * request for the ad list. The reply is parsed into arrAdData and then shown in the grid. A tap on
 * a cell posts a click counter and opens that app's store page. Requests run through the shared
 * queue in AppController, and their failures are only logged or ignored, so the grid simply stays
 * unfilled.
 */
package max.player.app.video.player.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import max.player.app.video.player.MitUtils.LoadMakSekure;
import max.player.app.video.player.MitUtils.PlayStoreGo;
import max.player.app.video.player.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrendingAppActivity extends AppCompatActivity {
    private static String INSTALL_PREF = "install_pref";
    private Activity mContext;
    /**
     * Holds the last parsed success flag and starts at 0, so showAd shows nothing until a reply
     * reports 1.
     */
    private int success = 0;
    private String result = "";
    private GridView adsGridView;
    private ArrayList<AdsDataGetSet> arrAdData;
    /**
     * Base URL from the native method, to which endpoint file names such as getad.php are
     * appended.
     */
    private String APP_URL = "";
    private LoadMakSekure loadMakSekure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendind_app);
        mContext = this;

        loadMakSekure = new LoadMakSekure(mContext);

        APP_URL = loadMakSekure.MitAdsService();

        ImageView back = findViewById(R.id.btn_Adsback);
        RelativeLayout no_internet_layout = findViewById(R.id.no_internet_layout);

        adsGridView = findViewById(R.id.ads_gridview);
        arrAdData = new ArrayList<>();

        // With no connection no request is made, and only the no-internet layout is shown.
        if (ConnectivityReceiver.isConnected()) {
            no_internet_layout.setVisibility(View.GONE);
            setAdsGridContent();
        } else {
            no_internet_layout.setVisibility(View.VISIBLE);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setAdsGridContent() {
        // checkNewInstall returns the old flag, so the download counter is sent only when the flag
        // was unset. On a fresh install the flag is absent and read as false, it is saved as true,
        // and the counter is posted. On later opens it reads true and the counter is skipped.
        if (!checkNewInstall()) {
            updateDownloadCounter();
        }
        getAdData();
    }

    //checking for new install
    private boolean checkNewInstall() {
        // The flag lives in the preferences file named after the package, so it persists until the
        // app data is cleared.
        SharedPreferences preferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_PRIVATE);
        boolean isInstalled = preferences.getBoolean(INSTALL_PREF, false);
        if (!isInstalled) {
            preferences.edit()
                    .putBoolean(INSTALL_PREF, true)
                    .apply();
        }
        return isInstalled;
    }

    /**
     * Posts the package name and the ad type as form fields. A successful reply goes to
     * setGridAdsResponse, and an error is only logged.
     */
    private void getAdData() {
        try {
            String url = APP_URL + AdsStaticData.GETAD_URL;
            StringRequest gridStringrequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    setGridAdsResponse(response);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error Grid Ads", "==>" + error.getMessage());
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    final Map<String, String> params = new HashMap<>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    params.put(AdsStaticData.KEY_ADTYPE, AdsStaticData.VIEWAS_TRENDING_APPS);

                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }
            };
            AppController.getInstance().addToRequestQueue(gridStringrequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects an object with an integer success field and, when it is 1, a data array of objects
     * that each have app_name, package_name and app_icon. If any key is missing, a JSONException
     * stops the loop: entries parsed before it stay in the list, and showAd still runs.
     */
    private void setGridAdsResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            success = jsonObject.getInt("success");
            // Any value other than 1 leaves the list empty, so showAd does nothing.
            if (success == 1) {
                JSONArray arrayOfData = jsonObject.getJSONArray("data");
                for (int i = 0; i < arrayOfData.length(); i++) {
                    JSONObject ad = arrayOfData.getJSONObject(i);
                    String app_name = ad.getString("app_name");
                    String package_name = ad.getString("package_name");
                    String app_icon = ad.getString("app_icon");

                    AdsDataGetSet dataAds = new AdsDataGetSet();
                    dataAds.setApp_name(app_name);
                    dataAds.setPackage_name(package_name);
                    dataAds.setApp_icon(app_icon);

                    arrAdData.add(dataAds);
                    AdsDataGetSet.setArrAdData(arrAdData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showAd();
    }

    private void showAd() {
        // Both checks are needed: the flag can be 1 while the data array is empty.
        if (success == 1 && arrAdData.size() > 0) {
            if (adsGridView != null) {
                adsGridView.setVisibility(View.VISIBLE);
                // The adapter gets the same list that the click handler reads, so a position maps
                // straight to the tapped entry.
                AdsGridAdapter adapter = new AdsGridAdapter(mContext, R.layout.ads_griditem, arrAdData);
                adsGridView.setAdapter(adapter);
                adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        AdsDataGetSet ad = arrAdData.get(position);
                        String adspackagename = ad.getPackage_name();

                        // The counter post is only queued, so the store opens without waiting for
                        // its reply.
                        updateCounter(adspackagename);
                        PlayStoreGo.onClickToGoPlayStore(mContext, adspackagename);
                    }
                });
            }
        }
    }


    /**
     * Reports a download once per install, as gated by checkNewInstall. The reply is stored in
     * result, and errors are ignored.
     */
    private void updateDownloadCounter() {
        try {
            String url = APP_URL + "updatedownloadcount.php";
            StringRequest gridStringrequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    result = response;
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    final Map<String, String> params = new HashMap<>();
                    params.put(AdsStaticData.KEY_PACKAGENAME, mContext.getPackageName());
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }
            };
            AppController.getInstance().addToRequestQueue(gridStringrequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the app's own package as the source and the tapped package as the target. The reply
     * goes into result, and failures are ignored.
     */
    public void updateCounter(final String clickedpackagename) {
        try {
            String url = APP_URL + "updatecount.php";
            StringRequest gridStringrequest = new StringRequest(Request.Method.POST,
                    url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    result = response;
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {

                    final Map<String, String> params = new HashMap<>();
                    params.put(AdsStaticData.KEY_FROMPACKAGENAME, mContext.getPackageName());
                    // The package of this click, even if another click has come since.
                    params.put(AdsStaticData.KEY_CLICKEDPACKAGENAME, clickedpackagename);
                    return params;
                }

                @Override
                public String getBodyContentType() {
                    return AdsStaticData.STR_ADDHEADER;
                }
            };
            AppController.getInstance().addToRequestQueue(gridStringrequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
