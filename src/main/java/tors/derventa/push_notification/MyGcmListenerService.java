/*
 * Receives GCM push messages and turns each into a system notification that opens the splash
 * screen with the pushed tourist object's details. onMessageReceived decodes the payload into
 * instance fields, checks the user's mute preference, and only then calls sendNotification, which
 * packs those values into Intent extras. Every notification shares one id and one PendingIntent
 * request code, so a new push replaces the previous one.
 */
package tors.derventa.push_notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import tors.derventa.R;
import tors.derventa.activities.SplashScreenActivity;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Overwritten by every incoming message; they only carry values from onMessageReceived to
     * sendNotification.
     */
    String titleText = "";
    String objectIdText = "";
    String mapIconUrl = "";
    String objectName = "";
    String parentName = "";
    int objectIdNumber = 0;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The mute flag defaults to false, so notifications appear until the user turns the
        // preference on.
        boolean mute = sp.getBoolean("push_pref_foca",false);

        try {
            // The title arrives URL-encoded; only the encoding exception is caught, and on that
            // path the previous message's title stays in titleText.
            titleText = URLDecoder.decode(data.getString("object_title"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        objectIdText = data.getString("object_id");
        objectName = data.getString("object_name");
        parentName = data.getString("parent_name");
        mapIconUrl = data.getString("map_icon_url");

        // parseInt throws NumberFormatException for a missing or non-numeric id, ending the
        // handler before any notification.
        objectIdNumber = Integer.parseInt(objectIdText);

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + titleText);
        Log.d(TAG, "Id: " + objectIdText);
        Log.d(TAG, "Name: " + objectName);
        Log.d(TAG, "mapUrl: " + mapIconUrl);
        Log.d(TAG, "parentName: " + parentName);

        if (from.startsWith("/topics/")) {
            // message received from some topic.
        } else {
            // normal downstream message.
        }

        if (!mute)
        {
            // Html.fromHtml turns any markup in the decoded title into styled text for the
            // notification.
            sendNotification(Html.fromHtml(titleText),objectIdNumber,objectName,parentName,mapIconUrl);
        }
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param title GCM message received.
     */
    private void sendNotification(Spanned title, int id, String name, String parent, String mapIcon)
    {

        Intent intent = new Intent(this, SplashScreenActivity.class);
        // The extras carry the object id, names and map icon for SplashScreenActivity to read when
        // the notification is tapped.
        intent.putExtra("push",true);
        intent.putExtra("touristObjectId",id);
        intent.putExtra("parentName",parent);
        intent.putExtra("touristObjectName",name);
        intent.putExtra("mapIconUrl", mapIcon);

        Resources res = this.getApplicationContext().getResources();

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With a fixed request code and FLAG_UPDATE_CURRENT, the existing PendingIntent is reused
        // and its extras replaced by this message's values.
        PendingIntent pend = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        //BUILD NOTIFICATION
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.push_icon)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setContentText(title)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pend);

        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 for every post makes a new message replace the shown notification instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
