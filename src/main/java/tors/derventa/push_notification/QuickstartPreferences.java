/*
 * Holds the shared preference key and broadcast action used by GCM registration.
 */
package tors.derventa.push_notification;

/**
 * Settings for GCM.
 */
public class QuickstartPreferences {

    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
