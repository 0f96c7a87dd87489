/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GcmListenerService. The host
 * delivers a message as an intent to the service (action com.google.android.c2dm.intent.RECEIVE,
 * extra "from" plus the data extras); the other extras go to onMessageReceived on a worker thread,
 * then the service stops.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Every receive intent reaches onMessageReceived, unlike Play services, which sends
        // deleted-message and send-event types to their own callbacks.
        final Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
        final String from = data.getString("from");
        data.remove("from");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(from, data);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "GcmListenerService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
