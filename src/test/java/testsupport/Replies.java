package testsupport;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StandInServer;

/** Replaces one call of the server stand-in with a fixed reply for a test, and records the forms posted to it;
 * while hold is set, the reply waits for it. */
public final class Replies implements AutoCloseable {

    /**
     * Written by the server's handler threads while the test reads it, hence the copy-on-write
     * list.
     */
    public final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();
    private final String path;
    /**
     * Volatile so a change made by the test is seen by the next request.
     */
    public volatile String reply;
    public volatile CountDownLatch hold;

    public Replies(String path, String reply) {
        this.path = path;
        this.reply = reply;
        StandInServer.server().createContext(path, this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) body.write(buffer, 0, n);
        Map<String, String> form = new HashMap<>();
        // "a=1&b=x%20y&c" gives {a=1, b=x y}: a pair without "=" is dropped, and with a repeated
        // key the last value wins.
        for (String pair : body.toString("UTF-8").split("&")) {
            if (pair.contains("=")) {
                form.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
                        URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            }
        }
        forms.add(form);
        try {
            // Blocks this request with no time limit until the latch reaches zero; close counts
            // down once, which only frees a latch of count one.
            if (hold != null) hold.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // Status 200 with the exact byte length, so the client reads a fixed-length body.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        if (hold != null) hold.countDown();
        StandInServer.server().removeContext(path);
    }
}
