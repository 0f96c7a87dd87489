/*
 * Holds app-wide constants: the API base URL, a map-icon-size query template, and integer keys
 * used for messages, a lock, a Wi-Fi warning and a preference result code.
 */
package tors.derventa.constants;

public class ApplicationConstants {

	public static final String MainUrl = "http://tourism.example/api/";	
	
	public static final String MapIconSize = "?mapIconSize={1}";
	public static final int MAP_MESSAGE_KEY = 8958;
	public static final int DOWNLOAD_MANAGER_ERROR_MESSAGE_KEY = 8958;
	public static final int LOCK_KEY = 64834;
	public static final int WIFI_WARNING = 68769;
	public static final int PREFERENCE_RESULT_CODE = 45687;
	public static final int CACHE_PERLOAD_MESSAGE_KEY = 10;
	
	

}
