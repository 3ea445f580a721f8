/*
 * Sends one JSON request to a path under the base URL, with the token as a Bearer header and an
 * optional If-None-Match etag. Status codes of 400 and above are thrown as HttpException. A 304
 * gives a response with no body. Any other code gives the parsed JSON body, or null when the body
 * is empty. Each call opens its own connection and disconnects it.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiClient {
    public final String baseUrl;

    public ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // Kotlin-style defaults: bit 4 leaves the body out, bit 16 the etag.
    public static HttpResponse request$default(ApiClient client, String method, String path, JSONObject body, String token, String etag, int mask) throws IOException, JSONException {
        // For example, a mask of 20 (4 plus 16) sends neither body nor etag, and a mask of 0
        // passes both through.
        return client.request(method, path, (mask & 4) != 0 ? null : body, token, (mask & 16) != 0 ? null : etag);
    }

    public HttpResponse request(String method, String path, JSONObject body, String token, String etag) throws IOException, JSONException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        try {
            // 15 seconds to connect and 60 for each read; a timeout is thrown as an IOException.
            c.setConnectTimeout(15000);
            c.setReadTimeout(60000);
            c.setRequestMethod(method);
            c.setRequestProperty("Authorization", "Bearer " + token);
            if (etag != null) {
                c.setRequestProperty("If-None-Match", etag);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                OutputStream output = c.getOutputStream();
                output.write(body.toString().getBytes(StandardCharsets.UTF_8));
                output.close();
            }
            int code = c.getResponseCode();
            if (code >= 400) {
                throw new HttpException(code);
            }
            // This check runs after the error check and before any read, because a 304 carries no
            // body to parse.
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return new HttpResponse(code, null);
            }
            String text = StdlibUtils.readText(c.getInputStream());
            // An empty reply, such as an empty 200, gives a null body instead of a JSONException.
            return new HttpResponse(code, text.isEmpty() ? null : new JSONObject(text));
        } finally {
            // Runs after an HttpException or a parse failure as well as after success.
            c.disconnect();
        }
    }
}
