package com.android.mangoselect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.concurrent.Callable;

import kdcms.ContentServer;

import org.junit.After;
import org.junit.Before;

/** Starts the content server stand-in for each test and points kdcms.server at it. */
public abstract class ServerTestBase {
	protected ContentServer server;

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
