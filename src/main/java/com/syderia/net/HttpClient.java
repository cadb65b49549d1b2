/*
 * Blocking HTTP helper in which get and post share request. It re-quotes the URL, sends a UTF-8
 * JSON body only for post, and returns the response body as a UTF-8 string for a 200 reply; any
 * other outcome gives null.
 */
package com.syderia.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Plain HttpURLConnection calls. Any failure gives null, which callers treat as no answer.
 */
public class HttpClient {

    public static String get(String url) {
        return request(url, null);
    }

    public static String post(String url, String body) {
        return request(url, body);
    }

    private static String request(String url, String body) {
        HttpURLConnection connection = null;
        try {
            // The event JSON is appended to the log URL as is; quote what a URL may not carry.
            URL u = new URL(url);
            // The fragment argument is null, so any #part of the given URL is dropped.
            URL quoted = new URI(u.getProtocol(), u.getAuthority(), u.getPath(), u.getQuery(), null).toURL();
            connection = (HttpURLConnection) quoted.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A null body means GET; a non-null one, even an empty string, turns the call into a
            // POST.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including other 2xx codes such as 201 or 204, counts as
            // no answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until end of stream and decodes only at the end, so a multibyte
            // character split across two chunks stays whole.
            while ((n = in.read(buffer)) != -1) {
                result.write(buffer, 0, n);
            }
            in.close();
            return result.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every exit path, including the early null returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
