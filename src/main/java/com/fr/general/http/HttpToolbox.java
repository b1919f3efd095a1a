/*
 * Plain HTTP calls over java.net.
 */
package com.fr.general.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stateless holder of static calls; each call opens and closes its own connection.
 */
public class HttpToolbox {

    /**
     * Applies separately to connecting and to each blocking read, so one call can take longer than
     * ten seconds in total.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * POSTs the parameters as a UTF-8 form to the URL and returns the response body as text.
     * An error status or a connection failure is thrown as an IOException.
     */
    public static String post(String url, Map<String, String> params) throws IOException {
        // Pairs are joined in the map's iteration order and each key and value is URL-encoded,
        // e.g. {"q": "a b"} gives "q=a+b"; an empty map sends an empty body.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }
        byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
        // Opening does not connect yet, so every request setting below must come before
        // getOutputStream.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is fully written and the stream closed before the response code is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 is thrown; a 204 reaches the read below and gives "".
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on the error path too, including the status exception thrown above.
            connection.disconnect();
        }
    }
}
