// Stand-in for the app's backend (stubs/backend): one API request as handlers see it: the JSON body
// (for GET: the query parameters as strings), the headers, the store and the caller (from the
// accessToken header; null when anonymous).
package backend;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

public final class Req {
    public final String method, path;
    public final JsonNode body;
    public final Map<String, String> headers;
    public final Store store;
    public final Store.User caller;

    Req(String method, String path, JsonNode body, Map<String, String> headers, Store store, Store.User caller) {
        this.method = method;
        this.path = path;
        this.body = body;
        this.headers = headers;
        this.store = store;
        this.caller = caller;
    }

    public String str(String key) {
        JsonNode n = body.get(key);
        return n == null || n.isNull() ? "" : n.asText();
    }

    public int num(String key, int def) {
        JsonNode n = body.get(key);
        return n == null || n.isNull() ? def : n.asInt(def);
    }

    public String header(String name) {
        String v = headers.get(name.toLowerCase());
        return v == null ? "" : v;
    }

    /** The caller, or 403 "请先登录" (not 401, so an anonymous client is not logged out). */
    public Store.User me() throws ApiError {
        if (caller == null) throw new ApiError(403, "请先登录");
        return caller;
    }

    public String myId() {
        return caller == null ? null : caller.openId;
    }
}
