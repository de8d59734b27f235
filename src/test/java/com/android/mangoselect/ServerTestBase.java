package com.android.mangoselect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import kdcms.ContentServer;

import org.junit.After;
import org.junit.Before;

/** Starts the content server stand-in for each test and points kdcms.server at it. */
public abstract class ServerTestBase {
	protected ContentServer server;
	protected final AtomicInteger requests = new AtomicInteger();
	private HttpServer fixed;

	@Before
	public void startServer() throws Exception {
		server = new ContentServer(0);
		server.start();
		System.setProperty("kdcms.server", server.getBase());
		// A phone's screens are used by touch, as these tests do
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
	}

	/** kdcms.server keeps pointing at this machine, so late requests of a test never leave it. */
	@After
	public void stopServer() {
		server.stop();
		if (fixed != null) {
			fixed.stop(0);
		}
	}

	/** Serves one fixed reply to every request in place of the stand-in, and counts the requests. */
	protected void serve(final String body) throws IOException {
		if (fixed != null) {
			fixed.stop(0);
		}
		fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixed.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				requests.incrementAndGet();
				byte[] bytes = body.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			}
		});
		fixed.start();
		System.setProperty("kdcms.server", "http://127.0.0.1:" + fixed.getAddress().getPort());
	}

	/** Lets background tasks finish and runs the main looper until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertTrue("condition not reached", condition.call());
	}

	/** A vertical drag with real MotionEvents, from y to y + dy. */
	public static void drag(View view, int y, int dy) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
