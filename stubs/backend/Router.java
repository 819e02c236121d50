// Stand-in for the app's backend (stubs/backend): path -> handler table. Areas (StartApi,
// AccountApi, ...) add their paths in a static register(Router). A handler returns the payload put
// under "root" (a JsonNode, Boolean, String, POJO or null) or throws ApiError.
package backend;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Router {

    public interface Handler {
        Object handle(Req req) throws ApiError;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();

    /** A path that resolves the caller from the accessToken header; an unknown token gets 401. */
    public void on(String path, Handler h) {
        routes.put(path, h);
    }

    /** A path that never answers 401 (an unknown token just means no caller). */
    public void onOpen(String path, Handler h) {
        routes.put(path, h);
        open.add(path);
    }

    public Handler get(String path) {
        return routes.get(path);
    }

    public boolean isOpen(String path) {
        return open.contains(path);
    }
}
