/*
 * Runs one blocking HttpURLConnection exchange per execute call; subclasses choose the method,
 * content type and body through the three hooks. execute resolves the URL through target, sends
 * the headers and any body, and reads the body only on status 200. Every exception becomes a
 * response with code -1, and the call blocks for up to the timeouts set below.
 */
package com.pelvilor.utils.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A GET by default; subclasses send a body. execute throws nothing: a request that fails answers
 * with a status other than 200 and an empty body.
 *
 * The system property pelvilor.server (for example http://127.0.0.1:8123), when set, replaces the
 * scheme, host and port of every request, so the app can talk to a server on this machine; target
 * maps a URL that another library requests the same way.
 */
public class HttpRequest {
    public static final String SERVER_PROPERTY = "pelvilor.server";

    protected Map<String, String> headers = new HashMap<>();

    public void setHeaders(Map<String, String> headers) {
        // Copies the map, so later changes to the caller's map don't reach this request.
        this.headers = new HashMap<>(headers);
    }

    protected String method() {
        return "GET";
    }

    /**
     * The body to send, or null for none. Called once, before the connection opens.
     */
    protected byte[] body() {
        return null;
    }

    protected String contentType() {
        return null;
    }

    public HttpResponse execute(String url) {
        HttpURLConnection conn = null;
        try {
            // The body is built before connecting, so a body that fails, such as a signing error,
            // opens no connection and ends in the catch below.
            byte[] body = body();
            conn = (HttpURLConnection) target(url).openConnection();
            conn.setRequestMethod(method());
            // Allows 10 s to connect and 15 s for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // Set before the custom headers, so a Content-Type among them replaces this one.
            if (contentType() != null) {
                conn.setRequestProperty("Content-Type", contentType());
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Null keys and null values are skipped.
                if (header.getKey() != null && header.getValue() != null) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            // Below 400 the normal stream is used; 4xx and 5xx use the error stream, which may be
            // null.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            // Only a 200 reads the body; a 204 or a 302 answers with its status and "".
            return new HttpResponse(status, status == 200 && in != null ? read(in) : "");
        } catch (Exception e) {
            Log.e("HttpRequest", method() + " " + url + " failed: " + e);
            // -1 marks a request that threw, whether before or after the server answered.
            return new HttpResponse(-1, "");
        } finally {
            if (conn != null) {
                // Runs on every path, including the error ones.
                conn.disconnect();
            }
        }
    }

    /**
     * Where a request for url goes: to the server that pelvilor.server names, when it is set.
     */
    public static URL target(String url) throws Exception {
        // Parsed even when not redirected, so a malformed url throws here and execute answers -1.
        URL requested = new URL(url);
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return requested;
        }
        // Trailing slashes are removed from the server value, then the request's getFile (path
        // plus query) is appended, so the original scheme, host, port and fragment are dropped.
        // For example, a server value ending in "/" and a request for /a?x=1 give the server value
        // plus "/a?x=1".
        return new URL(server.replaceAll("/+$", "") + requested.getFile());
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Stops at -1, and a read of 0 also ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the response names.
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
