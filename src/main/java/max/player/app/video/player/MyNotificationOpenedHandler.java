/*
 * Handles taps on a push notification from OneSignal by reading custom keys from its extra data. A
 * weblink key opens that URI in a viewing activity, and an openapp key brings MainActivity to the
 * front. If both keys are present, both activities are started. Separately, when an action button
 * was pressed, it logs the button's ID and shows a toast for the two known IDs.
 */
package max.player.app.video.player;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import max.player.app.video.player.MitUtils.AdsGridServiceUtils.AppController;
import max.player.app.video.player.activity.MainActivity;

import org.json.JSONObject;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {


    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;
        if (data != null) {
            // Passing null as the fallback makes each key null when it is absent, so the checks
            // below only act on keys that are present.
            String Url = data.optString("weblink", null);
            String openapp = data.optString("openapp", null);
            if (Url != null) {
                Log.e("TAG", "notificationOpened: " + Url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Url));
                // FLAG_ACTIVITY_NEW_TASK is needed because the start is made from the application
                // context, not from an Activity. REORDER_TO_FRONT reuses a running instance when
                // there is one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                AppController.getContext().startActivity(intent);

            }

            if (openapp != null) {
                Log.e("TAG", "notificationOpened: " + openapp);

                Intent intent = new Intent(AppController.getContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                AppController.getContext().startActivity(intent);
            }

        }
        // The button check runs even when the notification carries no extra data.
        if (actionType == OSNotificationAction.ActionType.ActionTaken) {
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

            // An action ID other than these two is only logged.
            if (result.action.actionID.equals("ActionOne")) {
                Toast.makeText(AppController.getContext(),
                        "ActionOne Button was pressed", Toast.LENGTH_LONG).show();
            } else if (result.action.actionID.equals("ActionTwo")) {
                Toast.makeText(AppController.getContext(),
                        "ActionTwo Button was pressed", Toast.LENGTH_LONG).show();
            }
        }
    }
}
