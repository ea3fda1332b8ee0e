/*
 * Part of the web server stand-in (see WebServer): the changes the app could not send at once and
 * sends again later (its background sync replays each waiting change as POST api/tasks/{category},
 * with the body of the call it stands for). Each category does what that direct call does, through
 * the same route; a category with no direct call in the app is refused.
 */
package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

import stub.server.WebServer.Reply;
import stub.server.WebServer.Request;

final class Tasks {
    private Tasks() {
    }

    /** The direct call (method and path) of each category. */
    private static final Map<String, String[]> CALLS = new LinkedHashMap<>();

    static {
        CALLS.put("addShoe", new String[]{"POST", "api/shoes"});
        CALLS.put("profile", new String[]{"POST", "api/profile"});
    }

    static void register(WebServer web) {
        web.route("POST", "api/tasks/{category}", request -> {
            String[] call = CALLS.get(request.params.get(0));
            if (call == null) return Reply.error(404, "No such change: " + request.params.get(0) + ".");
            return web.handle(new Request(call[0], call[1], request.query, request.token, request.body, request.contentType));
        });
    }
}
