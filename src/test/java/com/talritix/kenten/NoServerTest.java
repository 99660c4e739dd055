/*
 * Checks how the prices screen fails on localhost port 8765, the price server's default, in three
 * cases: nothing listening, an HTTP 500 with an HTML page, and a socket that accepts but never
 * answers. In each case the list stays empty and a toast is shown. ShadowToast's count grows by
 * one for each screen opened, so the expected counts are 2 and then 3.
 */
package com.talritix.kenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The prices screen when no price server listens, or one answers with an error page or not at all. */
@RunWith(RobolectricTestRunner.class)
public class NoServerTest {

    @Test
    public void aFailedConnectionAnErrorPageOrNoAnswerShowsTheToastAndAnEmptyList() throws Exception {
        // Nothing listens on the port yet, so this connection fails.
        ItemPrices screen = ShowPrices.open("5.6037,-0.1870");

        assertEquals("Something Went Wrong. Check your Internet", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, ShowPrices.list(screen).getCount());

        // A backlog of 0 lets the system pick its default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><body><h1>500 Internal Server Error</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            screen = ShowPrices.open("5.6037,-0.1870");
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals(0, ShowPrices.list(screen).getCount());
        } finally {
            // Stopped before the next case binds port 8765 again.
            server.stop(0);
        }

        // A server that takes the connection and never answers.
        try (ServerSocket silent = new ServerSocket(8765, 50, InetAddress.getByName("localhost"))) {
            // The connection is accepted but never served. The screen must still end with the
            // toast within waitForReply's 30-second limit.
            screen = ShowPrices.open("5.6037,-0.1870");
            assertEquals(3, ShadowToast.shownToastCount());
            assertEquals(0, ShowPrices.list(screen).getCount());
        }
    }
}
