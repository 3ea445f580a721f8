/*
 * An IOException for an HTTP error status; for example, status 500 gives the message "HTTP 500".
 */
package unnamed;

import java.io.IOException;

public final class HttpException extends IOException {
    public final int status;

    public HttpException(int status) {
        super("HTTP " + status);
        this.status = status;
    }
}
