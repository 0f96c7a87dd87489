/*
 * Stand-in for Google Play services' com.google.android.gms.iid.InstanceID. There is no GCM server
 * here: the token is made locally from the sender id and a random id kept per app in its
 * preferences ("gcm_iid"), so the same app gets the same token until its data is cleared.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("gcm_iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    private String getId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        // Never fails and ignores extras; Play services asks the GCM server for the token and can
        // throw IOException.
        return authorizedEntity + ":" + scope + ":" + getId();
    }
}
