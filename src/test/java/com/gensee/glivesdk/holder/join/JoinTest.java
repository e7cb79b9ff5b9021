package com.gensee.glivesdk.holder.join;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** J04: a scanned room link becomes service type, site and number. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    @Test
    public void trainingLinksParseLocallyWebcastLinksAskTheSite() throws Exception {
        BlockingQueue<String[]> parsed = new ArrayBlockingQueue<>(4);
        Join join = new Join();
        join.setOnScanParseListener((type, domain, number) -> parsed.add(new String[]{type, domain, number}));

        join.parseScanMessage("https://site.example.com:8443/training/site/s/12345678?nickname=a");
        assertArrayEquals(new String[]{"training", "site.example.com", "12345678"}, parsed.poll());
        join.parseScanMessage("hello");
        assertArrayEquals(new String[]{"webcast", "", ""}, parsed.poll());

        // The site (the link's host, on port 80) is this test's server on 127.0.0.1, reached as a proxy.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            BlockingQueue<String> requests = new ArrayBlockingQueue<>(1);
            Thread site = new Thread(() -> answer(server, requests,
                    "{\"result\":\"SUCCESS\",\"webcast\":{\"code\":\"55667788\"}}"));
            site.start();
            ProxySelector before = ProxySelector.getDefault();
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress()));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
            try {
                join.parseScanMessage("http://site.example.com/webcast/site/entry/join-ab12cd");
                assertArrayEquals(new String[]{"webcast", "site.example.com", "55667788"},
                        parsed.poll(20, TimeUnit.SECONDS));

                // A site that knows no such room: the listener still answers, with no number.
                new Thread(() -> answer(server, new ArrayBlockingQueue<>(1), "{\"result\":\"FAIL\"}")).start();
                join.parseScanMessage("http://site.example.com/webcast/site/entry/join-zz99");
                assertArrayEquals(new String[]{"webcast", "site.example.com", ""}, parsed.poll(20, TimeUnit.SECONDS));
            } finally {
                ProxySelector.setDefault(before);
            }
            String request = requests.poll(5, TimeUnit.SECONDS);
            assertTrue(request, request.startsWith("POST http://site.example.com/webcast/site/interact!webcast"));
            assertTrue(request, request.contains("configId=ab12cd") && request.contains("type=1")
                    && request.contains("domain=site.example.com"));
        }
    }

    /** Serves one HTTP request with a JSON body; hands on the request line and the form body. */
    private static void answer(ServerSocket server, BlockingQueue<String> requests, String json) {
        try (Socket s = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line = in.readLine();
            String request = line;
            int length = 0;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            char[] body = new char[length];
            int n = 0;
            while (n < length) {
                n += in.read(body, n, length - n);
            }
            requests.add(request + "\n" + new String(body));
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            OutputStream os = s.getOutputStream();
            os.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + out.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            os.write(out);
            os.flush();
        } catch (IOException e) {
            requests.add("server: " + e);
        }
    }
}
