// Stand-in for Universal Image Loader (stubs/): a small working replacement with only the members
// this app calls. Opens a stream for an image URI: http(s):// (HttpURLConnection, which honours the JVM's proxy
// settings), file://, content://, assets://, drawable://<resource id>, or a plain absolute path.
package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseImageDownloader {

    private final Context context;
    private final int connectTimeout;
    private final int readTimeout;

    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public InputStream getStream(String imageUri, Object extra) throws IOException {
        String lower = imageUri.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return getStreamFromNetwork(imageUri);
        } else if (lower.startsWith("file://")) {
            return new FileInputStream(Uri.parse(imageUri).getPath());
        } else if (lower.startsWith("content://")) {
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(imageUri));
            if (in == null) throw new IOException("No content for " + imageUri);
            return in;
        } else if (lower.startsWith("assets://")) {
            return context.getAssets().open(imageUri.substring("assets://".length()));
        } else if (lower.startsWith("drawable://")) {
            int id = Integer.parseInt(imageUri.substring("drawable://".length()));
            return context.getResources().openRawResource(id);
        } else if (imageUri.startsWith("/")) {
            return new FileInputStream(imageUri);
        }
        throw new IOException("Unsupported image URI: " + imageUri);
    }

    private InputStream getStreamFromNetwork(String imageUri) throws IOException {
        String url = encode(imageUri);
        for (int redirects = 0; ; redirects++) {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            int code = conn.getResponseCode();
            if (code / 100 == 3 && redirects < 5 && conn.getHeaderField("Location") != null) {
                url = new URL(new URL(url), conn.getHeaderField("Location")).toString();
                conn.disconnect();
                continue;
            }
            if (code != 200) {
                conn.disconnect();
                throw new IOException("Image request failed with HTTP " + code + ": " + imageUri);
            }
            return conn.getInputStream();
        }
    }

    /** Percent-encodes spaces and non-ASCII characters; everything else is left as given. */
    private static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ' && c < 127) {
                sb.append(c);
            } else {
                sb.append(Uri.encode(String.valueOf(c)));
            }
        }
        return sb.toString();
    }
}
