/*
 * Sets up process-wide state in onCreate, before any activity is created: the static context, a
 * main-looper Handler for work posted back to the UI, the screen density used by dp, and the
 * display size. After that it starts OneSignal. The Volley queue and image loader are built on
 * their first call and then reused. addToRequestQueue tags every request with TAG before queueing
 * it. The static getters and fields hold null or defaults if they are read before onCreate has
 * run.
 */
package max.player.app.video.player.MitUtils.AdsGridServiceUtils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.WindowManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.onesignal.OneSignal;

import max.player.app.video.player.MyNotificationOpenedHandler;
import max.player.app.video.player.MyNotificationReceivedHandler;

/**
 * The Application: shared context, main-thread handler and screen size for the lists, the Volley
 * queue and image loader for the ads screens, and OneSignal with the app's notification handlers.
 */
public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();

    /**
     * volatile so that a background thread, such as the video scanner's, sees the values written
     * in onCreate.
     */
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;
    /**
     * Filled in place by getSize in onCreate; it stays 0x0 until then.
     */
    public static Point displaySize = new Point();
    /**
     * Defaults to 1 so that dp returns the value unscaled if it is called before onCreate sets the
     * real density.
     */
    public static float density = 1;

    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance (which ConnectivityReceiver relies on) already works for
        // anything started later in this method.
        mInstance = this;
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(getMainLooper());
        density = getResources().getDisplayMetrics().density;
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(displaySize);

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new MyNotificationOpenedHandler())
                .setNotificationReceivedHandler(new MyNotificationReceivedHandler())
                .init();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return applicationContext;
    }

    /**
     * dp to px, rounded up.
     */
    public static int dp(float value) {
        // Example: at density 2.625, 16dp gives 42.0, which stays 42, while 10dp gives 26.25,
        // which becomes 27.
        return (int) Math.ceil(density * value);
    }

    public RequestQueue getRequestQueue() {
        // Created on the first call; every later call returns the same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // With LruCache's default sizeOf, each entry counts as 1, so the cache holds at most
            // 20 bitmaps whatever their size.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // One shared tag on every request lets the queue cancel them all together with
        // cancelAll(TAG).
        req.setTag(TAG);
        getRequestQueue().add(req);
    }
}
