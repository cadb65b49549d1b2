/*
 * Stand-in for the app's servers behind LogUrl and OpinionUrl: one HTTP server on this machine's
 * loopback that keeps each event and each opinion it receives. start() points the JVM's HTTP
 * proxy at it, so the app's own URLs reach it unchanged. An opinion with content and contact is
 * answered {"code":1}, any other {"code":0}.
 */
package com.camera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VendorServer {

    public static final List<JSONObject> events = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> opinions = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestURI().getHost();
                String path = exchange.getRequestURI().getPath();
                String answer = null;
                try {
                    if ("log.appvendor.example".equals(host) && path.startsWith("/dot")) {
                        events.add(new JSONObject(path.substring("/dot".length())));
                        answer = "{\"code\":1}";
                    } else if ("app.appvendor.example".equals(host) && path.equals("/rest/app/saveAppOpinion")) {
                        JSONObject opinion = new JSONObject(read(exchange.getRequestBody()));
                        boolean complete = opinion.optString("content").length() > 0 && opinion.optString("contact").length() > 0;
                        if (complete) {
                            opinions.add(opinion);
                        }
                        answer = complete ? "{\"code\":1}" : "{\"code\":0}";
                    }
                } catch (Exception e) {
                    answer = null;
                }
                byte[] body = (answer == null ? "" : answer).getBytes("UTF-8");
                exchange.sendResponseHeaders(answer == null ? 400 : 200, body.length == 0 ? -1 : body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
