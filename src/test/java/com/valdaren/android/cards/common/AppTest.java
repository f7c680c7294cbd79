/*
 * Base for the Robolectric tests. launch builds MainActivity and runs it through setup with the
 * manifest's orientation applied, and the helpers read ShadowLog. awaitTrue polls a condition
 * while idling the main looper. await and awaitNative fail with the log collected so far when a
 * message never comes. drainGlThread uses one queued event as a barrier for the GL thread.
 * Subclasses call launch before touching controller or activity.
 */
package com.valdaren.android.cards.common;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/**
 * Launches MainActivity as Robolectric does from the manifest and reads what reaches the logs,
 * above all what the native stand-in receives (tag "native").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	protected void launch() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class);
		// Robolectric does not apply the manifest's orientation request, as a device does
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class), 0);
		// The orientation is set on the activity before setup, so it is in force when onCreate
		// runs.
		controller.get().setRequestedOrientation(info.screenOrientation);
		// setup drives the activity through create, start, resume and visible.
		activity = controller.setup().get();
	}

	protected static boolean logged(String tag, String message) {
		// The whole message must match exactly, and every entry logged so far counts, including
		// one from an earlier call.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	/** Waits for the condition, idling the main looper while the GL and billing threads work. */
	protected static boolean awaitTrue(BooleanSupplier condition) {
		// Up to 500 rounds with a 10 ms sleep each, about five seconds plus idle time, before
		// giving up.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				// The interrupt flag is restored and polling goes on.
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	protected static void await(String tag, String message) {
		if (!awaitTrue(() -> logged(tag, message))) {
			fail("No " + tag + " log '" + message + "' in " + ShadowLog.getLogsForTag(tag));
		}
	}

	protected static void awaitNative(String message) {
		await("native", message);
	}

	/** Waits until the GL thread has run every event queued before this call. */
	protected void drainGlThread() {
		// Events queued on the GL thread run in order, so once this toggle is logged every earlier
		// event has run. A nativeToggleMenu entry logged earlier would end the wait at once.
		activity.surfaceView.queueEvent(activity::nativeToggleMenu);
		awaitNative("nativeToggleMenu");
	}
}
