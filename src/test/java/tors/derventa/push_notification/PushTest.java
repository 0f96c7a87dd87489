package tors.derventa.push_notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.atomic.AtomicBoolean;

import tors.derventa.StubTest;
import tors.derventa.activities.SplashScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: registration as HomePageActivity starts it, and a message as the GCM host delivers it.
 */
public class PushTest extends StubTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Records every notification posted through the system NotificationManager during the test.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    private static Intent message() {
        // This is the only action the stub GcmListenerService passes on; any other intent stops
        // the service with no callback.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The sender goes to onMessageReceived as its own argument and is removed from the data
        // bundle; the remaining extras are the payload.
        intent.putExtra("from", "/topics/global");
        // URL-encoded text with markup; the posted notification is expected to show it decoded and
        // without tags.
        intent.putExtra("object_title", "Koncert+%3Cb%3Eve%C4%8Deras%3C%2Fb%3E");
        // Sent as a string, and expected back in the open intent as the int 42.
        intent.putExtra("object_id", "42");
        intent.putExtra("object_name", "Dom kulture");
        intent.putExtra("parent_name", "Kultura");
        intent.putExtra("map_icon_url", "http://tourism.example/images/culture.png");
        return intent;
    }

    @Test
    public void registrationRecordsTheTokenAndBroadcastsCompletion() {
        // A holder that the anonymous receiver can set and the wait condition can read.
        AtomicBoolean completed = new AtomicBoolean();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                completed.set(true);
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));

        // startCommand hands the intent to the IntentService as the system would, with start id 1.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent(context, RegistrationIntentService.class))
                .create().startCommand(0, 1);

        // Completion is the local REGISTRATION_COMPLETE broadcast, not the service stopping.
        waitFor(completed::get);
        // The stub InstanceID builds the token locally, so registration needs no network; this
        // flag must be true afterwards.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
    }

    @Test
    public void deliveredMessagePostsANotificationThatOpensTheObject() {
        // The stub delivers the message on a separate thread, so the notification is waited for
        // rather than checked at once.
        Robolectric.buildService(MyGcmListenerService.class, message()).create().startCommand(0, 1);

        waitFor(() -> notifications.getAllNotifications().size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        // URL-decoded, then HTML turned into styled text
        assertEquals("Koncert večeras", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification must reopen the app through the splash screen, with the push
        // flag and the object's id, category and name.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("push", false));
        assertEquals(42, open.getIntExtra("touristObjectId", 0));
        assertEquals("Kultura", open.getStringExtra("parentName"));
        assertEquals("Dom kulture", open.getStringExtra("touristObjectName"));
    }

    @Test
    public void mutedInSettingsPostsNothing() {
        // Set to true, this preference must keep the message from producing any notification.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("push_pref_foca", true).commit();
        MyGcmListenerService service = Robolectric.buildService(MyGcmListenerService.class, message())
                .create().startCommand(0, 1).get();

        // The stub stops the service only after onMessageReceived returns, so once it has stopped
        // no notification can still be on its way.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(0, notifications.getAllNotifications().size());
    }
}
