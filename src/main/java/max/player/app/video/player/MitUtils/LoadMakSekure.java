/*
 * Loads a native library when the class loads, and exposes one native method that returns the ad
 * service's base URL.
 */
package max.player.app.video.player.MitUtils;

import android.content.Context;

public class LoadMakSekure {

    static {
        System.loadLibrary("MakSekure");
    }

    public native String MitAdsService();

    Context mContext;

    public LoadMakSekure(Context context) {
        this.mContext = context;
    }
}
