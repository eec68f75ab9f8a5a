package com.renverix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Lets the app's requests (real threads, the news-server stand-in) finish while the main looper runs. */
public final class Wait {
	private Wait() {
	}

	/** Runs the main looper (its clock moving on) until the check holds; fails after 20 s. */
	public static void until(Callable<Boolean> check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (check.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			Thread.sleep(20);
		}
	}
}
