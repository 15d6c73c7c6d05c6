/*
 * Drives the OneSignal opened and received handlers that the app registered at start-up, reading
 * them back by reflection from OneSignal's current init builder. It then checks the activities
 * started, the toasts shown and the log lines written. Each notification is built directly, with a
 * payload whose additional data is parsed from a JSON string or left null.
 */
package max.player.app.video.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import max.player.app.video.player.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static OSNotification notification(String data) throws Exception {
        OSNotification notification = new OSNotification();
        notification.payload = new com.onesignal.OSNotificationPayload();
        // A null data string leaves additionalData null rather than an empty object, which lets
        // the received test cover a payload with no extra data.
        notification.payload.additionalData = data == null ? null : new JSONObject(data);
        return notification;
    }

    /** The handlers AppController gave OneSignal at start. */
    private static <T> T handler(String field) {
        // ReflectionHelpers reads the private field by name, and the generic return is cast to
        // whatever handler type the caller assigns it to, so the caller's variable type decides
        // the cast.
        return ReflectionHelpers.getField(OneSignal.getCurrentOrNewInitBuilder(), field);
    }

    @Test
    public void openedPushOpensItsLinkAndTheAppAndToastsKnownButtons() throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = notification("{\"weblink\":\"https://example.org/news\",\"openapp\":\"1\"}");
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.ActionTaken;
        result.action.actionID = "ActionOne";
        OneSignal.NotificationOpenedHandler opened = handler("mNotificationOpenedHandler");
        opened.notificationOpened(result);

        // Started activities come off a queue in start order, so MainActivity must be read before
        // the browser's view intent; swapping these two reads would fail both assertions.
        Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), app.getComponent().getClassName());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.org/news", browser.getDataString());
        assertEquals("ActionOne Button was pressed", ShadowToast.getTextOfLatestToast());

        // Reusing the same result with only the action ID changed shows that the toast text
        // follows the pressed button.
        result.action.actionID = "ActionTwo";
        opened.notificationOpened(result);
        assertEquals("ActionTwo Button was pressed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedPushLogsItsCustomKey() throws Exception {
        OneSignal.NotificationReceivedHandler received = handler("mNotificationReceivedHandler");
        received.notificationReceived(notification("{\"customkey\":\"sale\"}"));
        received.notificationReceived(notification("{\"other\":1}"));
        received.notificationReceived(notification(null));
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OneSignalExample")) {
            logged.add(item.msg);
        }
        // Three notifications yield four lines under the tag, and the customkey message is
        // expected to be the second of them.
        assertEquals(4, logged.size());
        assertEquals("customkey set with value: sale", logged.get(1));
    }
}
