/*
 * Opens an HTTPS connection and sets each map entry as a request header; nothing is sent yet. A
 * URL that is not https fails the cast with ClassCastException.
 */
package licensing;

import java.io.IOException;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequests {
    public static final LicenseLog logger = LicenseLog.logger;

    public static HttpsURLConnection openConnection(String url, Map<String, String> headers) throws IOException {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        return connection;
    }
}
