/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GcmPubSub (GCM topic
 * subscriptions). There is no GCM server here: a subscription is kept in this app's preferences
 * ("gcm_pubsub", key = topic, value = token).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {

    private final Context context;

    private GcmPubSub(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        // Accepts any topic and ignores extras; Play services rejects a topic that is not of the
        // /topics/ form.
        context.getSharedPreferences("gcm_pubsub", Context.MODE_PRIVATE).edit()
                .putString(topic, registrationToken).apply();
    }
}
