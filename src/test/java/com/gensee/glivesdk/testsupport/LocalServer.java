/*
 * Runs a JDK HttpServer on a free loopback port that queues each request and answers 200 with the
 * current reply bytes. The constructor starts it. Tests point the SDK at url(), change the reply
 * between calls, and take requests from the queue, blocking if needed. They stop it with close,
 * for example through try-with-resources.
 */
package com.gensee.glivesdk.testsupport;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * An HTTP server on 127.0.0.1 that the test starts in place of a site: answers every request with
 * the reply set last and keeps each request as "METHOD uri\nbody".
 */
public final class LocalServer implements AutoCloseable {
    public final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private final HttpServer server;
    /**
     * volatile because reply() runs on the test thread while the handler reads this field on the
     * server's thread.
     */
    private volatile byte[] reply;

    public LocalServer(String reply) throws IOException {
        this(reply.getBytes(StandardCharsets.UTF_8));
    }

    public LocalServer(byte[] reply) throws IOException {
        this.reply = reply;
        // Port 0 lets the system choose a free port, which address() and url() read back; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, so all requests reach this handler.
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // The body is read completely before the request is queued, so a test that takes
                // it from the queue always sees the whole body.
                in.transferTo(body);
            }
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                    + body.toString(StandardCharsets.ISO_8859_1));
            // Read once into a local, so the length header and the written bytes come from the
            // same reply even if reply() runs in between.
            byte[] out = this.reply;
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    /** What the next requests get. */
    public void reply(String reply) {
        this.reply = reply.getBytes(StandardCharsets.UTF_8);
    }

    public InetSocketAddress address() {
        return server.getAddress();
    }

    /** http://127.0.0.1:port */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for open exchanges.
        server.stop(0);
    }
}
