/*
 * A status code with its JSON body, which is null for a 304 or an empty reply.
 */
package unnamed;

import org.json.JSONObject;

public final class HttpResponse {
    public final int code;
    public final JSONObject body;

    public HttpResponse(int code, JSONObject body) {
        this.code = code;
        this.body = body;
    }
}
