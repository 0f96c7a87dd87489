/*
 * Network and file cache share one naming rule. CacheFile maps a URL to one file in the cache
 * folder, Download fetches it, Read drains and closes any stream, and Write replaces the file
 * through a temporary one. Load combines them cache-first, while AsyncJsonProvider uses them
 * network-first.
 */
package com.renmelor.ajp.async;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP GET and the copies of responses kept in the app's cache folder, one file per URL.
 */
class HttpCache {

    static File CacheFile(Context context, String url) {
        // The name is "ajp" plus the hex of the URL's hashCode; for example, a hash of -1 gives
        // "ajpffffffff". A null URL throws here.
        return new File(context.getCacheDir(), "ajp" + Integer.toHexString(url.hashCode()));
    }

    static byte[] Download(String url) throws IOException {
        // Only spaces are escaped before the URL is parsed.
        HttpURLConnection connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
        try {
            // Any status other than 200 becomes an IOException whose message, holding the URL and
            // status, is what AsyncJsonProvider shows.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            return Read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    static byte[] Read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Writes to a temporary file first, so a reader never sees half a file. */
    static void Write(File file, byte[] data) throws IOException {
        File temp = File.createTempFile("ajp", null, file.getParentFile());
        FileOutputStream out = new FileOutputStream(temp);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        // When the rename fails, the temporary file is removed and nothing is kept, with no
        // exception.
        if (!temp.renameTo(file))
            temp.delete();
    }

    /** The kept copy of the URL when there is one, else the download, which is then kept. */
    static byte[] Load(Context context, String url) throws IOException {
        File file = CacheFile(context, url);
        // A kept copy is always preferred and is never refreshed here.
        if (file.exists())
            return Read(new FileInputStream(file));
        byte[] data = Download(url);
        Write(file, data);
        return data;
    }
}
