/*
 * Checks EventSender.sendRequest against a real JDK HttpServer on the loopback interface, with no
 * Robolectric runner. The server records the request's method, body, and Authorization and
 * Signature headers, then answers 200 with a fixed body, and the test compares what both sides
 * saw.
 */
package com.zallador.talsec.security;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EventSenderTest {
    @Test
    public void postsTheReportWithItsHeadersAndReturnsTheResponse() throws Exception {
        List<String> received = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back for the URL; a backlog of 0 uses the
        // system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Everything is recorded before sendResponseHeaders, so the list is complete by the time
        // sendRequest returns the response bytes.
        server.createContext("/events", exchange -> {
            received.add(exchange.getRequestMethod());
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            received.add(exchange.getRequestHeaders().getFirst("Authorization"));
            received.add(exchange.getRequestHeaders().getFirst("Signature"));
            byte[] response = "accepted".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, response.length);
            exchange.getResponseBody().write(response);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
            byte[] response = EventSender.sendRequest("{\"threat\":\"vpn\"}", url, "Bearer key", "signature", null);

            assertEquals("accepted", new String(response, StandardCharsets.UTF_8));
            assertEquals(List.of("POST", "{\"threat\":\"vpn\"}", "Bearer key", "signature"), received);
        } finally {
            // Stops in finally so the port is freed even when an assertion fails; 0 means no wait
            // for open exchanges.
            server.stop(0);
        }
    }
}
