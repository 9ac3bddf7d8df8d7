/*
 * Tests Network_2 against a local HTTP server started fresh for each test on a free port. Each
 * request's answer reaches an Echo's parseProtocol, and the latch in Echo.await lets the test wait
 * for answers that arrive later. The server echoes back the verb, content type and body it
 * received, so the assertions check both what Network_2 sent and what it parses.
 */
package Network;

import static org.junit.Assert.*;

import Protocol.ProtocolBase;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Network_2Test
{
	/**
	 * The loops use the verb constants from GET to DELETE directly as indexes, so these names must
	 * line up with those constants.
	 */
	static final String[] VERBS = { "GET", "POST", "PUT", "DELETE" };

	HttpServer server;
	String base;

	/** Packages a fixed body and keeps what it is handed to parse. */
	static class Echo extends ProtocolBase
	{
		final CountDownLatch parsed = new CountDownLatch(1);
		/**
		 * The starting text tells a null passed to parseProtocol apart from parseProtocol never
		 * being called.
		 */
		String result = "not parsed";

		public String packageProtocol() { return "{\"a\":1}"; }

		public boolean parseProtocol(String _protocolString)
		{
			result = _protocolString;
			parsed.countDown();
			return true;
		}

		String await() throws InterruptedException
		{
			assertTrue(parsed.await(10, TimeUnit.SECONDS));
			return result;
		}
	}

	@Before
	public void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, which base then records.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// "/ok" answers 200 with the verb, the content type and the body it got; "/empty" answers 204
		// with no body; "/fail" answers 500.
		server.createContext("/", exchange -> {
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-type") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			if (exchange.getRequestURI().getPath().equals("/empty")) {
				// A length of -1 sends the 204 with no body at all.
				exchange.sendResponseHeaders(204, -1);
				exchange.close();
				return;
			}
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	@Test
	public void eachVerbParsesTheBodyOf200() throws Exception
	{
		// GET is expected to send neither a Content-type header nor a body, which the server
		// prints as "null" and an empty string. POST and PUT send application/json with the
		// packaged body. DELETE sends the header but no body.
		String[] expected = { "GET null ", "POST application/json {\"a\":1}", "PUT application/json {\"a\":1}", "DELETE application/json " };
		for (int verb = Network_2.GET; verb <= Network_2.DELETE; verb++)
		{
			Echo protocol = new Echo();
			new Network_2().setURL(base + "/ok").send(protocol, verb);
			assertEquals(VERBS[verb], expected[verb], protocol.await());
		}
	}

	@Test
	public void eachVerbParsesNullOnOtherStatus() throws Exception
	{
		for (String path : new String[] { "/fail", "/empty" })
			for (int verb = Network_2.GET; verb <= Network_2.DELETE; verb++)
			{
				Echo protocol = new Echo();
				new Network_2().setURL(base + path).send(protocol, verb);
				// A 500 and a bodiless 204 should both reach parseProtocol as null.
				assertNull(VERBS[verb] + path, protocol.await());
			}
	}

	@Test
	public void cannedResponseForRegisteredCommandOnly()
	{
		Network_2.addTestResponse("login", "{\"ok\":true}");

		Echo registered = new Echo();
		new Network_2().sendForTest(registered, "login", Network_2.POST);
		// No await is needed here, because the canned answer is parsed before sendForTest returns.
		assertEquals("{\"ok\":true}", registered.result);

		Echo unknown = new Echo();
		new Network_2().sendForTest(unknown, "logout", Network_2.POST);
		// An unregistered command still calls parseProtocol, but with null, so the starting text
		// is replaced.
		assertNull(unknown.result);
	}
}
