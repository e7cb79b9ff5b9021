/*
 * Feeds scanned strings to Join.parseScanMessage and queues each (type, domain, number) the scan
 * listener reports. A training link is parsed with no network call, and its answer is there at
 * once. A string that is not a link falls back to webcast with an empty site and number. A webcast
 * entry link makes Join ask the site over HTTP, so the test routes the default ProxySelector to a
 * LocalServer and waits for the answer from another thread. The previous selector is restored in
 * finally so later tests connect directly.
 */
package com.gensee.glivesdk.holder.join;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.gensee.glivesdk.testsupport.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A scanned room link becomes service type, site and number. */
@RunWith(RobolectricTestRunner.class)
public class JoinTest {

    @Test
    public void trainingLinksParseLocallyWebcastLinksAskTheSite() throws Exception {
        // Capacity 4 is more than the four answers expected; add throws on a full
        // ArrayBlockingQueue, so extra reports without a poll would surface as an exception.
        BlockingQueue<String[]> parsed = new ArrayBlockingQueue<>(4);
        Join join = new Join();
        join.setOnScanParseListener((type, domain, number) -> parsed.add(new String[]{type, domain, number}));

        join.parseScanMessage("https://site.example.com:8443/training/site/s/12345678?nickname=a");
        // The untimed poll returns immediately, so the two local answers must be delivered inside
        // parseScanMessage itself; an answer that is not there yet shows up as null and fails the
        // assertion.
        assertArrayEquals(new String[]{"training", "site.example.com", "12345678"}, parsed.poll());
        join.parseScanMessage("hello");
        assertArrayEquals(new String[]{"webcast", "", ""}, parsed.poll());

        // The site (the link's host, on port 80) is this test's server on 127.0.0.1, reached as a proxy.
        try (LocalServer site = new LocalServer("{\"result\":\"SUCCESS\",\"webcast\":{\"code\":\"55667788\"}}")) {
            ProxySelector before = ProxySelector.getDefault();
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    // Every URI goes through the local server as an HTTP proxy, whatever its host,
                    // so the request line carries the absolute URL the later assertion checks.
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, site.address()));
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                }
            });
            try {
                join.parseScanMessage("http://site.example.com/webcast/site/entry/join-ab12cd");
                // The site lookup answers off the calling thread, hence the timed poll; the room
                // number comes from the webcast code in the server's JSON reply.
                assertArrayEquals(new String[]{"webcast", "site.example.com", "55667788"},
                        parsed.poll(20, TimeUnit.SECONDS));

                // A site that knows no such room: the listener still answers, with no number.
                site.reply("{\"result\":\"FAIL\"}");
                join.parseScanMessage("http://site.example.com/webcast/site/entry/join-zz99");
                assertArrayEquals(new String[]{"webcast", "site.example.com", ""}, parsed.poll(20, TimeUnit.SECONDS));
            } finally {
                ProxySelector.setDefault(before);
            }
            // The first recorded request is the one for the first entry link; its body carries the
            // id after the join- prefix as configId, alongside type and the link's host as domain.
            String request = site.requests.poll(5, TimeUnit.SECONDS);
            assertTrue(request, request.startsWith("POST http://site.example.com/webcast/site/interact!webcast"));
            assertTrue(request, request.contains("configId=ab12cd") && request.contains("type=1")
                    && request.contains("domain=site.example.com"));
        }
    }
}
