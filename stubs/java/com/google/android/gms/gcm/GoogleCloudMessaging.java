/*
 * Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (GCM), which
 * this machine lacks. Only the member the app calls: the scope name passed to InstanceID.getToken.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";
}
