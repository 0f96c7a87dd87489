/*
 * Constants shared by DownloadManager and its bound client: codes used as Message.what, the
 * notification id, the pending-intent request code, and Bundle keys. DownloadManager handles
 * REGISTER_CLIENT_MESSENGER and INIT_DOWNLOAD, and sends SERVICE_STATUS and ERROR.
 */
package tors.derventa.service;

public class Messages {
    public static final int PROGRESS = 150;
    public static final int REGISTER_CLIENT_MESSENGER = 120;
    /**
     * Used for every notify and cancel call, so progress updates replace a single notification
     * instead of adding new ones.
     */
    public static final int NOTIFICATION_ID = 436814368;
    public static final int NOTIFICATION_REQUESTCODE = 63413687;
    public static final int DOWNLOAD_COMPLETED = 170;
    public static final int STOP_DOWNLOADER = 130;
    public static final int SERVICE_STATUS = 140;
    public static final int ERROR = 180;
    public static final int INIT_DOWNLOAD = 190;

    public static final String PROGRESS_MESSAGE_KEY = "PROGRESS_MESSAGE";
    public static final String PROGRESS_TITLE_KEY = "PROGRESS_TITLE";
    public static final String PROGRESS_SHOWPERCENTAGE_KEY = "PROGRESS_PERCENTAGE";
    public static final String PROGRESS_MAX_KEY = "PROGRESS_MAX";
    public static final String PROGRESS_STEP_KEY = "PROGRESS_STEP";
    public static final String DOWNLOAD_COMPLETED_KEY = "DOWNLOAD_COMPLETED_KEY";
    public static final String ERROR_KEY = "ERROR_KEY";

    /**
     * These two booleans travel in a SERVICE_STATUS message. DOWNLOAD_RUNNING is false whenever
     * SERVICE_RUNNING is false.
     */
    public static final String SERVICE_RUNNING_KEY = "SERVICE_RUNNING";
    public static final String DOWNLOAD_RUNNING_KEY = "DOWNLOAD_RUNNING";
}
