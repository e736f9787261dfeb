package cz.melderio.cvut.pro;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Test helper: a site served on 127.0.0.1 with the JDK's HTTP server. Pages answer 404 unless
 * set; a path ending in .txt answers as plain text. POST /login with user=alice and pass=secret signs in (a session cookie) and answers with
 * the page /home; pages under /private/ answer 403 without that session, and /logout ends it.
 */
public final class TestSite implements AutoCloseable {

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> pages = new ConcurrentHashMap<>();
    private final HttpServer server;
    private volatile boolean signedIn;
    private volatile int delayMillis;

    public TestSite() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Sets the page at path, its body holding links to the given paths or URLs. */
    public TestSite page(String path, String text, String... links) {
        StringBuilder body = new StringBuilder("<html><head><title>t</title></head><body><p>").append(text).append("</p>");
        for (String link : links) {
            body.append("<a href=\"").append(link).append("\">").append(link).append("</a>");
        }
        pages.put(path, body.append("</body></html>").toString());
        return this;
    }

    /** The sign-in form at /login. */
    public TestSite loginForm() {
        pages.put("/login", "<html><body><form id=\"f\" action=\"/login\" method=\"post\">"
                + "<input type=\"text\" name=\"user\"><input type=\"password\" name=\"pass\">"
                + "<input type=\"submit\" value=\"Go\"></form></body></html>");
        return this;
    }

    /** Each page is answered only after this delay. */
    public void slowDown(int millis) {
        delayMillis = millis;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        String body = pages.get(path);
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        if (path.equals("/login") && exchange.getRequestMethod().equals("POST")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (form.contains("user=alice") && form.contains("pass=secret")) {
                signedIn = true;
                exchange.getResponseHeaders().add("Set-Cookie", "session=ok; Path=/");
                body = pages.get("/home");
            }
        } else if (path.startsWith("/private/") && !(signedIn && cookie.contains("session=ok"))) {
            body = null;
        } else if (path.equals("/logout")) {
            signedIn = false;
        }
        byte[] bytes = (body == null ? "<html><body>no</body></html>" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", path.endsWith(".txt") ? "text/plain" : "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(body != null ? 200 : path.startsWith("/private/") ? 403 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
