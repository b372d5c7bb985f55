/*
 * Serves a fixed two-line body from the JDK's HttpServer on loopback and checks that UrlFetcher
 * returns only the first line. It also checks that an unusable URL yields null instead of an
 * exception.
 */
package com.cybetix.pop.wintrino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class UrlFetcherTest {
	@Test
	public void fetchGivesFirstLineServed() throws Exception {
		// Port 0 lets the system choose a free port, read back below for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = "2\nrest".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			// get() blocks until the background read has finished.
			assertEquals("2", new UrlFetcher().execute(url).get());
		} finally {
			// The server stops even when the assertion fails, freeing the port.
			server.stop(0);
		}
	}

	@Test
	public void failedFetchGivesNull() throws Exception {
		// The empty string has no protocol, so the fetcher's URL construction fails inside its try
		// block.
		assertNull(new UrlFetcher().execute("").get());
	}
}
