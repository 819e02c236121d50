// Stand-in for the Aliyun OSS Android SDK (stubs/): a small working replacement with only the members this app calls.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uploads over plain HTTP. asyncPutObject PUTs the local file to
 * &lt;scheme&gt;://&lt;bucket&gt;.&lt;endpoint host&gt;/&lt;key&gt; with java.net.HttpURLConnection, so the JVM's
 * http.proxyHost/http.proxyPort settings decide where the request really goes. The request carries
 * Content-Type, Date, the STS token (x-oss-security-token) and an "OSS id:signature" Authorization
 * header. The callback runs on the upload thread: 2xx gives onSuccess; another status gives
 * onFailure with a ServiceException; an I/O error gives onFailure with a ClientException.
 */
public class OSSClient implements OSS {
    private static final String TAG = "OSSClient";
    /**
     * Without a ClientConfiguration, both timeouts stay at 15 s here, while the real SDK's
     * ClientConfiguration defaults them to 60 s.
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    // The stand-in's own choice: one upload at a time, on one background thread, so the callbacks
    // never overlap (ZAliOSS counts completions in plain fields).
    private static final ExecutorService POOL = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "oss-upload");
            t.setDaemon(true);
            return t;
        }
    });

    private final String scheme;
    private final String host;
    private final OSSCredentialProvider credentialProvider;
    private int connectTimeout = TIMEOUT_MS, readTimeout = TIMEOUT_MS;

    /** Takes the configuration's timeouts; its concurrency and retries are kept, not applied. */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
            ClientConfiguration conf) {
        this(context, endpoint, credentialProvider);
        connectTimeout = conf.getConnectionTimeout();
        readTimeout = conf.getSocketTimeout();
    }

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String e = endpoint.trim();
        int i = e.indexOf("://");
        scheme = i < 0 ? "http" : e.substring(0, i);
        String rest = i < 0 ? e : e.substring(i + 3);
        int slash = rest.indexOf('/');
        host = slash < 0 ? rest : rest.substring(0, slash);
        this.credentialProvider = credentialProvider;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        return new OSSAsyncTask<PutObjectResult>(POOL.submit(new Runnable() {
            @Override
            public void run() {
                PutObjectResult result = null;
                ClientException ce = null;
                ServiceException se = null;
                try {
                    result = put(request);
                } catch (ClientException ex) {
                    ce = ex;
                } catch (ServiceException ex) {
                    se = ex;
                }
                if (callback == null) return;
                try {
                    if (result != null) callback.onSuccess(request, result);
                    else callback.onFailure(request, ce, se);
                } catch (Throwable t) {
                    Log.e(TAG, "callback failed", t);
                }
            }
        }));
    }

    /** The object's address: scheme://bucket.host/key. */
    String objectUrl(String bucket, String key) throws IOException {
        StringBuilder path = new StringBuilder();
        for (String part : key.split("/", -1)) {
            if (path.length() > 0) path.append('/');
            path.append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
        }
        return scheme + "://" + bucket + "." + host + "/" + path;
    }

    /**
     * Each PUT is tried once: any I/O error or non-2xx status goes straight to the callback,
     * whereas the real SDK retries up to maxErrorRetry times before giving up.
     */
    private PutObjectResult put(PutObjectRequest req) throws ClientException, ServiceException {
        String bucket = req.getBucketName();
        String key = req.getObjectKey();
        if (bucket == null || key == null) throw new ClientException("bucket and key are required");
        String filePath = req.getUploadFilePath();
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) throw new ClientException("file not found: " + filePath);

        OSSFederationToken token = null;
        if (credentialProvider != null) {
            try {
                token = credentialProvider.getFederationToken();
            } catch (Exception e) {
                throw new ClientException("no credentials", e);
            }
        }

        HttpURLConnection conn = null;
        try {
            String contentType = contentType(file.getName());
            String date = httpDate();
            conn = (HttpURLConnection) new URL(objectUrl(bucket, key)).openConnection();
            conn.setRequestMethod("PUT");
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(file.length());
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Date", date);
            if (token != null) {
                String sts = token.getSecurityToken();
                String canonHeaders = "";
                if (sts != null && sts.length() > 0) {
                    conn.setRequestProperty("x-oss-security-token", sts);
                    canonHeaders = "x-oss-security-token:" + sts + "\n";
                }
                if (token.getTempAK() != null && token.getTempSK() != null) {
                    String toSign = "PUT\n\n" + contentType + "\n" + date + "\n" + canonHeaders
                            + "/" + bucket + "/" + key;
                    conn.setRequestProperty("Authorization",
                            "OSS " + token.getTempAK() + ":" + sign(token.getTempSK(), toSign));
                }
            }

            long total = file.length();
            long done = 0;
            OSSProgressCallback<PutObjectRequest> progress = req.getProgressCallback();
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = conn.getOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progress != null) progress.onProgress(req, done, total);
                }
                out.close();
            } finally {
                in.close();
            }

            int status = conn.getResponseCode();
            String requestId = conn.getHeaderField("x-oss-request-id");
            if (status >= 200 && status < 300) {
                readAll(conn.getInputStream());
                PutObjectResult result = new PutObjectResult();
                result.setETag(conn.getHeaderField("ETag"));
                return result;
            }
            String body = readAll(conn.getErrorStream());
            String code = xmlValue(body, "Code");
            String message = xmlValue(body, "Message");
            String bodyRequestId = xmlValue(body, "RequestId");
            String hostId = xmlValue(body, "HostId");
            // This ServiceException has no status-code field, so the HTTP status survives only as
            // the fallback message ("HTTP 403") or error code when the XML body lacks them; the
            // real SDK's exception keeps it for getStatusCode.
            throw new ServiceException(
                    message != null ? message : "HTTP " + status,
                    code != null ? code : String.valueOf(status),
                    bodyRequestId != null ? bodyRequestId : requestId,
                    hostId != null ? hostId : bucket + "." + host,
                    body);
        } catch (IOException e) {
            throw new ClientException("upload failed: " + e, e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Only four image extensions get a specific type here; anything else, such as .mp4 or .txt, is
     * sent as application/octet-stream, whereas the real SDK looks the extension up in a much
     * wider MIME table.
     */
    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".webp")) return "image/webp";
        return "application/octet-stream";
    }

    private static String httpDate() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    private static String sign(String secret, String data) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) return "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static String xmlValue(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
