/*
 * Posts a string through HTTPPoster to an in-process JDK HTTP server and compares the raw body
 * bytes it received with the string's UTF-8 bytes.
 */
package com.lannotia.lib.http;

import static org.junit.Assert.assertArrayEquals;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.Test;

public class HTTPPosterTest {

    @Test
    public void postsContentOutsideLatin1AsUtf8Bytes() throws Exception {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Port 0 lets the system pick a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                // Copies the whole request body, byte by byte, until end of stream.
                for (int b; (b = in.read()) != -1;)
                    received.write(b);
                // A length of -1 sends the 200 reply with no body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            // Several code points here lie above 0xFF, so Latin-1 cannot carry them.
            String content = "\u017c\u00f3\u0142w \u20ac";
            HTTPPoster poster = new HTTPPoster();
            poster.setURL("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // The calls run in this order: URL, open connection, content type, post, then read the
            // response.
            poster.setConnectionOpen();
            poster.setContentType("text/plain; charset=UTF-8");
            poster.doPost(content);
            // Reading the response waits for the server's reply, so the body has been copied
            // before the comparison.
            poster.getResponse();
            assertArrayEquals(content.getBytes("UTF-8"), received.toByteArray());
        } finally {
            server.stop(0);
        }
    }
}
