/*
 * Launches the app, then plays the first GL callbacks by hand: creation, a resize to the display
 * size and one frame. It then prints every message the native log received, and asserts nothing.
 */
package com.valdaren.android.cards.common;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start command: launches MainActivity under Robolectric, plays the GL thread's
 * first surface calls and prints what the native stand-in received. Not part of the test run.
 */
public class Launch extends AppTest {
	@Test
	public void start() throws Exception {
		launch();

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// The GL10 and EGLConfig arguments are null, so these callbacks must not depend on them.
		activity.onSurfaceCreated(null, null);
		activity.onSurfaceChanged(null, metrics.widthPixels, metrics.heightPixels);
		activity.onDrawFrame(null);

		ShadowLog.getLogsForTag("native").forEach(item -> System.out.println("native: " + item.msg));
	}
}
