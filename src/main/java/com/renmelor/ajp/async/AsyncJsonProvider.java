/*
 * Each execute call starts one AsyncTask on the thread pool. The background step always tries the
 * network first and parses the bytes; only when that throws does it fall back to the copy in the
 * cache folder. onPostExecute then picks one of four outcomes on the main thread: a locked object
 * opens the lock dialog, null reports the error, and a list or a single model goes to the listener
 * that was passed. Exactly one of the two listeners is non-null, and that choice also decides
 * whether the response is read as an array.
 */
package com.renmelor.ajp.async;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

import com.renmelor.ajp.fragment.OnDialogClickListener;
import com.renmelor.ajp.json.Model;
import com.renmelor.ajp.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Loads the JSON at a URL off the main thread into a model (shortExecute) or a list of models
 * (shortArrayExecute) and delivers it on the main thread. With cache, a good response is kept and
 * delivered in place of a failed request. A failure with nothing kept goes to OnErrorOccured and,
 * on an activity that is an OnDialogClickListener, shows a retry/close message with ERROR_KEY.
 * A response object with lockStatus true shows lockTitle/lockMessage with LOCK_KEY instead.
 */
public class AsyncJsonProvider<T extends Model> {

    /**
     * Keys handed to the dialogs. They come back in OnDialogClickListener calls and also serve as
     * the fragment tag, so a screen can tell the error dialog from the lock dialog.
     */
    public static final int ERROR_KEY = 6854168;
    public static final int LOCK_KEY = 64834;

    private Context context;
    private Class<T> type;
    private String url;
    private boolean cache;

    public AsyncJsonProvider(Context context, Class<T> type, String url) {
        this(context, type, url, false);
    }

    public AsyncJsonProvider(Context context, Class<T> type, String url, boolean cache) {
        this.context = context;
        this.type = type;
        this.url = url;
        this.cache = cache;
    }

    public void shortExecute(OnDataLoaded<T> listener) {
        execute(listener, null);
    }

    public void shortArrayExecute(OnArrayDataLoaded<T> listener) {
        execute(null, listener);
    }

    private void execute(final OnDataLoaded<T> listener, final OnArrayDataLoaded<T> arrayListener) {
        new AsyncTask<Void, Void, Object>() {
            // Message of the download or parse exception, written in doInBackground and read in
            // onPostExecute. It stays set even when the cached copy is delivered instead.
            String error;

            @Override
            protected Object doInBackground(Void... params) {
                // Resolved before the download so the same path serves both writing the fresh copy
                // and reading the fallback.
                File file = HttpCache.CacheFile(context, url);
                try {
                    byte[] data = HttpCache.Download(url);
                    Object result = Parse(data, arrayListener != null);
                    // Only parsed, non-locked responses are kept. Malformed JSON throws before
                    // Write, so neither it nor a lock object replaces the last good copy.
                    if (cache && !(result instanceof JSONObject))
                        HttpCache.Write(file, data);
                    return result;
                } catch (Exception e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                // A kept copy that fails to parse is ignored, and the download's error is reported
                // instead.
                if (cache && file.exists()) {
                    try {
                        return Parse(HttpCache.Read(new FileInputStream(file)), arrayListener != null);
                    } catch (Exception e) {
                    }
                }
                return null;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                // A locked response reaches no listener; with a context that is not a
                // FragmentActivity it is dropped without a message.
                if (result instanceof JSONObject) {
                    JSONObject lock = (JSONObject) result;
                    if (context instanceof FragmentActivity)
                        Utility.ShowMessage((FragmentActivity) context, lock.optString("lockTitle"), lock.optString("lockMessage"), LOCK_KEY);
                } else if (result == null) {
                    if (arrayListener != null)
                        arrayListener.OnErrorOccured(error);
                    else
                        listener.OnErrorOccured(error);
                    // The error dialog is shown only when the activity can answer it: Retry and
                    // Close reach it as OnPositiveClick and OnNegativeClick with ERROR_KEY.
                    if (context instanceof FragmentActivity && context instanceof OnDialogClickListener)
                        Utility.ShowMessage((FragmentActivity) context, "Error", error, "Retry", "Close", ERROR_KEY);
                } else if (arrayListener != null)
                    arrayListener.OnModelArrayLoaded((ArrayList<T>) result);
                else
                    listener.OnModelLoaded((T) result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The model or list of models in the response, or the response object itself when it is
     * locked.
     */
    private Object Parse(byte[] data, boolean array) throws Exception {
        Object json = new JSONTokener(new String(data, "UTF-8")).nextValue();
        if (json instanceof JSONObject && ((JSONObject) json).optBoolean("lockStatus"))
            return json;
        // A JSONArray in single mode, or an object or non-object element in array mode, throws
        // here or below, and the caller handles it like a failed download.
        if (!array)
            return Model.Create(type, (JSONObject) json);
        JSONArray items = (JSONArray) json;
        ArrayList<T> list = new ArrayList<T>();
        for (int i = 0; i < items.length(); i++)
            list.add(Model.Create(type, items.getJSONObject(i)));
        return list;
    }
}
