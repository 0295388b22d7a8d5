/*
 * Stand-in for the SDK's account server (a game's server is not rebuilt here): a JDK HttpServer
 * answering /user/quick_login with a new account for a non-empty token and an error code for an
 * empty one. Start it by hand with: java ... com.garvefen.sdk.server.AccountServer [port]
 */
package com.garvefen.sdk.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class AccountServer {
    public static final int TOKEN_EMPTY = 1001;
    private final HttpServer server;
    private final AtomicLong nextUid = new AtomicLong(10000);

    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/user/quick_login", this::quickLogin);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void quickLogin(HttpExchange exchange) throws IOException {
        String token = readForm(exchange.getRequestBody()).get("token");
        JsonObject answer = new JsonObject();
        if (token == null || token.isEmpty()) {
            answer.addProperty("code", TOKEN_EMPTY);
            answer.addProperty("msg", "token为空");
        } else {
            JsonObject user = new JsonObject();
            user.addProperty("uid", String.valueOf(nextUid.incrementAndGet()));
            user.addProperty("token", UUID.randomUUID().toString());
            answer.addProperty("code", 0);
            answer.addProperty("msg", "success");
            answer.add("data", user);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("account server on http://127.0.0.1:" + server.getPort());
    }
}
