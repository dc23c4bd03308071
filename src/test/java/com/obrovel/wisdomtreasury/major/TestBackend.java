/*
 * Keeps one backend server for the whole test run and points the app at it. Lets tests wait on the
 * app's asynchronous requests by alternating real sleeps with main-looper idling until a condition
 * holds.
 */
package com.obrovel.wisdomtreasury.major;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

import com.obrovel.ydq.util.Parameters;

/**
 * Starts the backend replacement once for the test run, on a free loopback port, and points the
 * app at it; waits for the app's real requests to come back.
 */
public final class TestBackend {

	/**
	 * Created on the first server() call and kept for the rest of the JVM; nothing here stops it.
	 */
	private static BackendServer sServer;

	public static BackendServer server() {
		try {
			if (sServer == null) {
				sServer = BackendServer.start(0);
				System.setProperty("wisdomtreasury.server", sServer.getBaseId());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Set on every call, not only the first, so a value left in Parameters by an earlier test
		// is put back.
		Parameters.BASE_ID = sServer.getBaseId();
		Parameters.BASE_URL = Parameters.BASE_ID + "api?";
		return sServer;
	}

	/**
	 * Runs the main looper, its clock keeping pace with the real one, while the app's real requests
	 * come back, until the condition holds (10 s at most).
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// The condition is tested before any sleep, so one already true returns at once. Each pass
		// sleeps 20 ms and then advances the looper 20 ms, so both clocks move together.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}
}
