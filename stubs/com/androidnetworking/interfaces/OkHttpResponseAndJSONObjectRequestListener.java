// Stand-in for Fast Android Networking (stubs/): a small working replacement with only the members
// this app calls. Called on the main thread with the real OkHttp response (its body already read).
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

import okhttp3.Response;

public interface OkHttpResponseAndJSONObjectRequestListener {
    void onResponse(Response okHttpResponse, JSONObject response);

    void onError(ANError anError);
}
