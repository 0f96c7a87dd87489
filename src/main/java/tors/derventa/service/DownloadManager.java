/*
 * A service that first fills the content cache and then downloads offline map packages, shows
 * progress in an ongoing notification and reports status to one registered client over a
 * Messenger. A start command or an INIT_DOWNLOAD message calls InitiateCacheLoad. It takes a Wi-Fi
 * lock and runs ConfigPreload, or skips it if the cache is already marked loaded. Each
 * ConfigPreload callback leads to CompleteContentCaching, which fetches the package list and
 * starts MapDownloader, and MapDownloader's onPostExecute stops the service. The downloadRunning
 * flag and the progress counters are shared by all of these steps and by the handler.
 */
package tors.derventa.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.renmelor.ajp.async.AsyncJsonProvider;
import com.renmelor.ajp.async.OnArrayDataLoaded;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import tors.derventa.R;
import tors.derventa.activities.SplashScreenActivity;
import tors.derventa.cachepreload.ConfigPreload;
import tors.derventa.cachepreload.ILoaded;
import tors.derventa.cachepreload.IProgress;
import tors.derventa.enumeration.UrlEnum;
import tors.derventa.model.map.OfflinePackage;
import tors.derventa.util.Content;
import tors.derventa.util.PreferenceUtility;
import tors.derventa.util.Utility;

public class DownloadManager extends Service implements ILoaded, IProgress {

    /**
     * Stays null until CreateServiceNotification runs, and NotifyNotification does nothing while
     * it is null.
     */
    NotificationCompat.Builder notificationBuilder = null;
    /**
     * Set when a client sends REGISTER_CLIENT_MESSENGER. Until then, sends to it fail inside
     * SendMessageToClient and are dropped.
     */
    Messenger clientMessenger = null;
    /**
     * Its binder is what onBind returns, so a client's messages reach InternalHandler.
     */
    Messenger messenger = new Messenger(new InternalHandler());

    ConfigPreload configPreload = null;

    /**
     * Set to true in InitiateCacheLoad before any work starts. It blocks a second start, decides
     * whether the map phase runs, and is reported in status messages.
     */
    boolean downloadRunning = false;

    ArrayList<OfflinePackage> offlinePackages = new ArrayList<>();

    WifiManager.WifiLock wifiLock;

    Notification notification;

    /**
     * Both phases share these counters. Preload callbacks add to them, and the map downloader
     * overwrites them with absolute values.
     */
    int currentProgress = 0;
    int progressMax = 0;
    String title, fileName;
    boolean mapDownload;

    /**
     * Runs after any ConfigPreload callback, and directly when the cache was already loaded. It
     * marks the cache as loaded and then either fetches the map package list or stops the service.
     */
    private void CompleteContentCaching() {
        configPreload = null;
        // The preload switched the global language for each pass: back to the chosen one.
        Content.LangCode = PreferenceUtility.getLanguageCode(getApplicationContext());
        Content.LangId = PreferenceUtility.getLanguageId(getApplicationContext());
        // Marked as loaded on every path through here, including the one reached from
        // ErrorOccured.
        PreferenceUtility.setCacheLoaded(getApplicationContext(), true);
        Log.i("DS", "CONTENT CACHING COMPLETED");

        Log.i("MAP LOADED", String.valueOf(PreferenceUtility.getMapLoaded(getApplicationContext())));
        Log.i("DOWNLOADER RUNNING", String.valueOf(downloadRunning));


        // ako je downloader i dalje running, a mapa nije loadana - zapoceti mapu, essentially
        if (downloadRunning && !PreferenceUtility.getMapLoaded(getApplicationContext())) {

            // The list of map packages to download is fetched from the OfflineMapPackages URL.
            AsyncJsonProvider<OfflinePackage> modelProvider = new AsyncJsonProvider<>(getApplicationContext(), OfflinePackage.class, Utility.GenerateUrl(UrlEnum.OfflineMapPackages));

            modelProvider.shortArrayExecute(new OnArrayDataLoaded<OfflinePackage>() {
                @Override
                public void OnErrorOccured(String message) {
                    downloadRunning = false;
                    Log.e("CONTENT CACHING", message);
                    // Marking the map as loaded after a list error means later runs skip the map
                    // phase.
                    PreferenceUtility.setMapLoaded(getApplicationContext(), true);
                    StopService();
                }

                @Override
                public void OnModelArrayLoaded(ArrayList<OfflinePackage> arg) {
                    offlinePackages = arg;
                    Log.i("OFFLINE PACKAGES SIZE", String.valueOf(offlinePackages.size()));
                    // The download runs on the thread pool, and its onPostExecute is what stops
                    // the service.
                    new MapDownloader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void)null);
                }
            });
        }
        else {
            downloadRunning = false;
            StopService();
        }

    }

    /**
     * The local maximum is raised to the current value, so the text never reads "12 of 10". The
     * text is "40 of 120 MB" during a map download and "40 of 120 items" otherwise.
     */
    private void GenerateNotificationMessage() {
        int currentProgress = this.currentProgress;
        int maxProgress = this.progressMax;

        if (maxProgress < currentProgress)
            maxProgress = currentProgress;

        String progress = currentProgress + " " + getString(R.string.of) + " " + maxProgress;
        String title = "";

        if (mapDownload) {
            title = getString(R.string.mapDownload) + ": " + fileName;
            progress += " MB";
        } else {
            title = getString(R.string.torsCaching);
            progress += " " + getString(R.string.items);
        }

        // The progress string fills the contentTitle parameter, so it becomes the notification
        // title and the label becomes the text.
        NotifyNotification(progress, title);
    }

    /**
     * Returns false, and posts nothing, if the notification builder has not been created yet.
     */
    private boolean NotifyNotification(String contentTitle, String contentText) {
        boolean isNotified = false;
        if (notificationBuilder != null) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(
                            Context.NOTIFICATION_SERVICE);

            notificationBuilder.setContentText(contentText);
            notificationBuilder.setContentTitle(contentTitle);
            // The bar uses the raw fields, not the adjusted maximum used in the text.
            notificationBuilder.setProgress(progressMax, currentProgress, false);


            notificationManager.notify(Messages.NOTIFICATION_ID,
                    notificationBuilder.build());

            isNotified = true;
        }

        return isNotified;
    }

    /**
     * If no lock was ever created, for example when onDestroy comes before InitiateCacheLoad, the
     * exception is caught and printed.
     */
    private void ReleaseWiFiLock() {
        try {
            wifiLock.release();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    private void SendDownloaderServiceStatus(boolean serviceRunning) {
        Message msg = Message.obtain(null, Messages.SERVICE_STATUS);
        Bundle bundle = new Bundle();
        bundle.putBoolean(Messages.SERVICE_RUNNING_KEY, serviceRunning);

        // DOWNLOAD_RUNNING is reported as false whenever the service reports that it is not
        // running.
        if (serviceRunning)
            bundle.putBoolean(Messages.DOWNLOAD_RUNNING_KEY, downloadRunning);
        else
            bundle.putBoolean(Messages.DOWNLOAD_RUNNING_KEY, false);

        // replyTo lets the client send messages back to this service's handler.
        msg.replyTo = messenger;
        msg.setData(bundle);

        SendMessageToClient(msg);
    }

    /**
     * Sends the error text, then a not-running status, and stops the service.
     */
    private void SendErrorMessage(String message) {
        Message msg = Message.obtain(null, Messages.ERROR);
        Bundle bundle = new Bundle();
        bundle.putString(Messages.ERROR_KEY, message);

        msg.replyTo = messenger;
        msg.setData(bundle);

        SendMessageToClient(msg);

        SendDownloaderServiceStatus(false);
        StopService();
    }

    private void StopService() {
        this.stopSelf();
    }

    /**
     * Builds an ongoing notification that opens SplashScreenActivity with the extra
     * "TobnDownloadNotification" set to true. Every later progress update reuses this builder and
     * the same NOTIFICATION_ID.
     */
    public void CreateServiceNotification() {
        notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_stat_notify_tobn)
                        .setContentTitle(getResources().getString(R.string.app_name))
                        .setContentText("");

        notificationBuilder.setOngoing(true);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, SplashScreenActivity.class);


        resultIntent.putExtra("TobnDownloadNotification", true);
        // If SplashScreenActivity is already on top, it is reused instead of a second copy being
        // started.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);


        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        stackBuilder.addParentStack(SplashScreenActivity.class);

        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        Messages.NOTIFICATION_REQUESTCODE,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        notificationBuilder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notification = notificationBuilder.build();

        notificationManager.notify(Messages.NOTIFICATION_ID, notification);
    }

    /**
     * Clearing the flag first makes CompleteContentCaching stop the service instead of starting
     * the map phase, and the error is then sent to the client.
     */
    @Override
    public void ErrorOccured(int moduleId, String error) {
        downloadRunning = false;
        CompleteContentCaching();
        SendErrorMessage(error);
    }


    @Override
    public void FinishedLoading(int moduleId) {
        CompleteContentCaching();
    }

    /**
     * Runs on every start command and every INIT_DOWNLOAD message; one that comes while a download
     * runs is ignored. Each run creates and acquires a new Wi-Fi lock before any network work.
     */
    public void InitiateCacheLoad() {
        if (downloadRunning)
            return;
        CreateServiceNotification();

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "TOBNWifiLock");

        // not reference counted: a single release() frees the lock
        wifiLock.setReferenceCounted(false);

        wifiLock.acquire();

        configPreload = new ConfigPreload(this, this, getApplicationContext());
        // The flag must be true before Load or CompleteContentCaching runs, because
        // CompleteContentCaching checks it to decide whether the map phase starts.
        downloadRunning = true;

        // When the cache is already marked as loaded, the preload is skipped and the code goes
        // straight to the map check.
        if (!PreferenceUtility.getCacheLoaded(getApplicationContext()))
            configPreload.Load();
        else
            CompleteContentCaching();
    }


    @Override
    public void Loaded(int moduleId) {
        CompleteContentCaching();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.d("DS", "ON DESTROY");

        // The lock and the notification are released here as well, because the service can stop on
        // any path.
        ReleaseWiFiLock();

        NotificationManager notifManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notifManager.cancel(Messages.NOTIFICATION_ID);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        InitiateCacheLoad();

        // With START_STICKY the system recreates a killed service and calls onStartCommand again,
        // which starts a new InitiateCacheLoad.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Any failure is swallowed, including the case where no client has registered and
     * clientMessenger is null.
     */
    public void SendMessageToClient(Message msg) {
        try {
            clientMessenger.send(msg);
        } catch (Exception exc) {

        }
    }

    @Override
    public void SetCurrentProgress(int i) {
        // Adds to the current count rather than setting it. For example, three calls of
        // SetCurrentProgress(5) give 15. SetProgressStep sets the absolute value instead.
        currentProgress += i;
        GenerateNotificationMessage();
    }

    @Override
    public void SetProgressMax(int i) {
        // Adds to the total. Three preload modules that each report 10 give a total of 30.
        progressMax += i;
        GenerateNotificationMessage();
    }

    public void SetProgressStep(int currentProgress) {
        this.currentProgress = currentProgress;
        GenerateNotificationMessage();
    }

    public void SetProgressTotal(int maxProgress) {
        this.progressMax = maxProgress;
        GenerateNotificationMessage();
    }

    @Override
    public void SetText(String title, String contentTitle, boolean mapDownload) {
        this.title = title;
        // mapDownload chooses between the MB format with fileName and the items format in the
        // notification text.
        this.mapDownload = mapDownload;
        this.fileName = contentTitle;

        GenerateNotificationMessage();
    }

    /**
     * Created in a field initializer, so it uses the looper of the thread that builds the service.
     * REGISTER_CLIENT_MESSENGER stores the client and answers with a status message. INIT_DOWNLOAD
     * starts a run only after a client has registered.
     */
    class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case Messages.REGISTER_CLIENT_MESSENGER:

                    clientMessenger = message.replyTo;
                    SendDownloaderServiceStatus(true);

                    break;
                case Messages.INIT_DOWNLOAD:
                    // provjerit da li clientmessenger nije null
                    if (clientMessenger != null) {
                        InitiateCacheLoad();
                    }
                    break;
            }

            super.handleMessage(message);
        }
    }

    /**
     * Downloads the packages one after another in the background. It returns the first exception,
     * or null when the loop ends without one.
     */
    class MapDownloader extends AsyncTask {

        /**
         * Index of the next package. It advances only after a package is downloaded or skipped.
         */
        int packageIndex = 0;

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadMaps();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((ProgressValue[]) values);

        }

        protected void updateProgress(ProgressValue... progress) {
            super.onProgressUpdate(progress);

            // Converts bytes to whole megabytes by integer division. For example, 52,428,800 bytes
            // give 50. An unknown length of -1 gives 0.
            int size = progress[0].Size / 1024 / 1024;
            int step = progress[0].Step / 1024 / 1024;
            SetProgressTotal(size);
            SetProgressStep(step);
            // Called last, so the notification is posted three times for each progress update.
            SetText(getString(R.string.cacheLoad), progress[0].FileName, true);
        }

        protected Object downloadMaps(Void... params) {

            Exception error = null;

            try {
                while (packageIndex < offlinePackages.size()) {
                    OfflinePackage cPackage = offlinePackages.get(packageIndex);

                    // A package with an empty name or URL ends the loop. Later packages are not
                    // tried, and the run still counts as successful.
                    if (cPackage.PackageName.equals("") || cPackage.PackageUrl.equals(""))
                        break;

                    URL url = new URL(cPackage.PackageUrl);

                    URLConnection urlConnection = url.openConnection();
                    urlConnection.connect();

                    // This is -1 when the server sends no length.
                    int fileLength = urlConnection.getContentLength();

                    // The stream is opened before the storage check, so every branch below closes
                    // it.
                    InputStream input = new BufferedInputStream(urlConnection.getInputStream());

                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED)) {
                        input.close();
                        throw new Exception(getString(R.string.sdcardNotFound));
                    } else {
                        File sdCard = Environment.getExternalStorageDirectory();

                        // Packages are saved as PackageName.zip in an osmdroid folder on external
                        // storage. mkdir creates only this last folder level.
                        File osmFolder = new File(sdCard.getAbsolutePath() + "/osmdroid");
                        if (!osmFolder.exists()) {
                            osmFolder.mkdir();
                        }

                        File file = new File(osmFolder.getAbsolutePath() + "/" + cPackage.PackageName + ".zip");

                        // Rejects names whose canonical path leaves the folder, such as "../x", by
                        // throwing. The throw ends the whole run.
                        String osmFolderPath = osmFolder.getCanonicalPath() + File.separator;
                        if (!file.getCanonicalPath().startsWith(osmFolderPath)) {
                            input.close();
                            throw new Exception("Invalid package name: " + cPackage.PackageName);
                        }

                        OutputStream output;

                        boolean shouldDownload = false;

                        // An existing file is kept only if its size matches the server's content
                        // length. Otherwise it is deleted and downloaded again. With an unknown
                        // length of -1 it never matches.
                        if (file.exists()) {
                            long length = file.length();

                            if (fileLength != length) {
                                file.delete();
                                shouldDownload = true;
                            }
                        } else {
                            shouldDownload = true;
                        }

                        if (shouldDownload) {
                            output = new FileOutputStream(file.getAbsoluteFile());
                            // 1 KB buffer. Progress is reported every 1,024 reads, which is about
                            // 1 MB when reads fill the buffer, and again when total reaches the
                            // file length.
                            byte data[] = new byte[1024];

                            int total = 0;
                            int count;
                            int unupdated = 0;
                            while ((count = input.read(data)) != -1) {
                                output.write(data, 0, count);
                                total += count;
                                unupdated++;

                                if (unupdated % 1024 == 0 || total == fileLength) {

                                    ProgressValue progress = new ProgressValue();
                                    progress.Size = fileLength;
                                    progress.Step = total;
                                    progress.FileName = cPackage.PackageName;
                                    // updates the notification directly from the worker thread
                                    updateProgress(progress);
                                    unupdated = 0;
                                }
                            }

                            output.flush();
                            output.close();
                            input.close();
                        } else
                            input.close();
                    }

                    packageIndex++;
                }
            } catch (Exception exc) {
                error = exc;
                Log.e("MAP CACHE EXCEPTION", exc.getMessage());
                exc.printStackTrace();
            }

            return error;
        }

        /**
         * Runs on the UI thread. The notification is cancelled only on success, so after a failure
         * the last progress notification stays. The map is marked as loaded either way.
         */
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            ReleaseWiFiLock();
            if (o == null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(Messages.NOTIFICATION_ID);
            }

            downloadRunning = false;

            PreferenceUtility.setMapLoaded(getApplicationContext(), true);
            StopService();
        }
    }

    /**
     * Carries byte counts from the download loop to updateProgress: Size is the total length and
     * Step is the number of bytes written so far.
     */
    class ProgressValue {
        public String FileName;
        public int Size;
        public int Step;
    }


}
