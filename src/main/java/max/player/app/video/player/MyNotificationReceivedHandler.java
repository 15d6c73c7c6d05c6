/*
 * Logs the custom extra data of each received OneSignal notification, and also logs the customkey
 * value when that key is present.
 */
package max.player.app.video.player;

import android.util.Log;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class MyNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        JSONObject data = notification.payload.additionalData;
        // The whole data object is logged before the null check, so a notification without extra
        // data logs the text null.
        Log.i("OneSignalExample", "customkey set with value: " + data);

        if (data != null) {
            String customKey = data.optString("customkey", null);

            if (customKey != null) {
                Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }
        }
    }
}
