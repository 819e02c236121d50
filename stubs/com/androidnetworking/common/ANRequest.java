// Stand-in for Fast Android Networking (stubs/): a small working replacement with only the members
// this app calls. A built request: it runs on OkHttp's own threads (one shared OkHttpClient with
// default settings, so the JVM's http.proxyHost/http.proxyPort are honoured) and its listener is
// called on the Android main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseAndJSONObjectRequestListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Turns the maps gathered by a builder into one OkHttp call and sends its outcome to a listener.
 * execute builds the request, where a bad URL becomes a connection error before any network use,
 * then enqueues it on the shared client; every outcome (cancel, failure, non-2xx status,
 * unparseable body or success) ends in deliver. The body is read and the response closed before
 * the status is checked, so a non-2xx reply still carries its text in the error. cancel sets a
 * flag that deliver reads on the main thread, so a cancel that lands after the reply arrives but
 * before delivery still reports a cancel. The Call is stored so cancel can abort it in flight, and
 * execute checks the flag again after storing it, in case cancel ran in between. The body is
 * picked in a fixed order: files as multipart, else JSON, else form fields.
 */
public class ANRequest {

    public static final String ERR_SERVER = "responseFromServerError";
    public static final String ERR_CONNECTION = "connectionError";
    public static final String ERR_PARSE = "parseError";
    public static final String ERR_CANCELLED = "requestCancelledError";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClient client;

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, String> query;
    private final Map<String, String> bodyParams;
    private final JSONObject jsonBody;
    private final Map<String, File> files;

    private volatile boolean canceled;
    private volatile Call call;

    private ANRequest(String method, String url, Map<String, String> headers, Map<String, String> query,
                      Map<String, String> bodyParams, JSONObject jsonBody, Map<String, File> files) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.query = query;
        this.bodyParams = bodyParams;
        this.jsonBody = jsonBody;
        this.files = files;
    }

    static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        execute(new Sink() {
            public void ok(Response response, JSONObject jo) {
                listener.onResponse(jo);
            }

            public void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsOkHttpResponseAndJSONObject(final OkHttpResponseAndJSONObjectRequestListener listener) {
        execute(new Sink() {
            public void ok(Response response, JSONObject jo) {
                listener.onResponse(response, jo);
            }

            public void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    /** Stops the request; its listener then gets onError with detail "requestCancelledError". */
    public void cancel(boolean forceCancel) {
        canceled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    private interface Sink {
        void ok(Response response, JSONObject jo);

        void fail(ANError error);
    }

    private void execute(final Sink sink) {
        if (canceled) {
            deliver(sink, null, null, new ANError(ERR_CANCELLED, null));
            return;
        }
        Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliver(sink, null, null, new ANError(ERR_CONNECTION, e));
            return;
        }
        Call c = client().newCall(request);
        call = c;
        if (canceled) {
            c.cancel();
        }
        c.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(sink, null, null, new ANError(ERR_CONNECTION, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    deliver(sink, null, null, new ANError(ERR_CONNECTION, e));
                    return;
                } finally {
                    response.close();
                }
                if (!response.isSuccessful()) {
                    deliver(sink, null, null, new ANError(response.code(), body, ERR_SERVER));
                    return;
                }
                try {
                    deliver(sink, response, new JSONObject(body), null);
                } catch (Exception e) {
                    deliver(sink, null, null, new ANError(ERR_PARSE, e));
                }
            }
        });
    }

    /** One delivery per request, on the main thread; a request cancelled by then reports the cancel. */
    private void deliver(final Sink sink, final Response response, final JSONObject jo, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    sink.fail(new ANError(ERR_CANCELLED, null));
                } else if (error != null) {
                    sink.fail(error);
                } else {
                    sink.ok(response, jo);
                }
            }
        });
    }

    private Request buildRequest() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("Bad URL: " + url);
        }
        HttpUrl.Builder ub = parsed.newBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            ub.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder rb = new Request.Builder().url(ub.build());
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                rb.addHeader(e.getKey(), e.getValue());
            }
        }
        if ("GET".equals(method)) {
            rb.get();
        } else {
            rb.method(method, buildBody());
        }
        return rb.build();
    }

    private RequestBody buildBody() {
        if (files != null) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> e : files.entrySet()) {
                File f = e.getValue();
                String type = URLConnection.guessContentTypeFromName(f.getName());
                MediaType mt = MediaType.parse(type != null ? type : "application/octet-stream");
                mb.addFormDataPart(e.getKey(), f.getName(), RequestBody.create(mt, f));
            }
            return mb.build();
        }
        if (jsonBody != null) {
            return RequestBody.create(JSON, jsonBody.toString());
        }
        FormBody.Builder fb = new FormBody.Builder();
        // Read as Objects: a caller may pass a raw-cast map whose values are not Strings.
        for (Object o : ((Map<?, ?>) bodyParams).entrySet()) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            if (e.getKey() != null && e.getValue() != null) {
                fb.add(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        return fb.build();
    }

    /** GET: headers and query parameters. */
    public static class GetRequestBuilder {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        final Map<String, String> query = new LinkedHashMap<String, String>();

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder addHeaders(Map<String, String> map) {
            if (map != null) headers.putAll(map);
            return this;
        }

        public GetRequestBuilder addQueryParameter(Map<String, String> map) {
            if (map != null) query.putAll(map);
            return this;
        }

        public ANRequest build() {
            return new ANRequest("GET", url, headers, query, new LinkedHashMap<String, String>(), null, null);
        }
    }

    /** POST (and PUT/DELETE below): headers, query, then a form body or a JSON body. */
    public static class PostRequestBuilder {
        final String url;
        final String method;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        final Map<String, String> query = new LinkedHashMap<String, String>();
        final Map<String, String> bodyParams = new LinkedHashMap<String, String>();
        JSONObject jsonBody;

        public PostRequestBuilder(String url) {
            this(url, "POST");
        }

        PostRequestBuilder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public PostRequestBuilder addHeaders(Map<String, String> map) {
            if (map != null) headers.putAll(map);
            return this;
        }

        public PostRequestBuilder addQueryParameter(Map<String, String> map) {
            if (map != null) query.putAll(map);
            return this;
        }

        /** Sent as application/x-www-form-urlencoded. */
        public PostRequestBuilder addBodyParameter(Map<String, String> map) {
            if (map != null) bodyParams.putAll(map);
            return this;
        }

        /** Sent as application/json; charset=utf-8 (takes the place of form parameters). */
        public PostRequestBuilder addJSONObjectBody(JSONObject jo) {
            jsonBody = jo;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(method, url, headers, query, bodyParams, jsonBody, null);
        }
    }

    public static class PutRequestBuilder extends PostRequestBuilder {
        public PutRequestBuilder(String url) {
            super(url, "PUT");
        }
    }

    public static class DeleteRequestBuilder extends PostRequestBuilder {
        public DeleteRequestBuilder(String url) {
            super(url, "DELETE");
        }
    }

    /** POST multipart/form-data: one file part per entry, named by its key. */
    public static class MultiPartBuilder {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        final Map<String, File> files = new LinkedHashMap<String, File>();

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addHeaders(Map<String, String> map) {
            if (map != null) headers.putAll(map);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        public MultiPartBuilder addMultipartFile(Map<String, File> map) {
            if (map != null) files.putAll(map);
            return this;
        }

        public ANRequest build() {
            return new ANRequest("POST", url, headers, new LinkedHashMap<String, String>(),
                    new LinkedHashMap<String, String>(), null, files);
        }
    }
}
