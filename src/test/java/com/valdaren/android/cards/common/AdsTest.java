/*
 * Checks the ad path end to end. Calls that native code would make on MainActivity reach the
 * fragment's slots, slot results come back as native ad events, and ad views enter and leave the
 * activity's content view. The WebView feature is turned on only where ads are wanted, since
 * without it no ad fragment exists. Results arrive asynchronously, so they are awaited in the
 * "native" log.
 */
package com.valdaren.android.cards.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTest {
	private void launchWithWebView() throws Exception {
		// The feature must be set before launch, because the ad fragment is either added or not
		// during launch, as the test without WebView shows.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_WEBVIEW, true);
		launch();
	}

	/** The placeholder ad on screen, or null */
	private View adOnScreen() {
		// Searches only the direct children of the content view, where addContentView puts the ad,
		// and recognises the ad by its text.
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			if (child instanceof TextView && "Ad".contentEquals(((TextView) child).getText())) {
				return child;
			}
		}
		return null;
	}

	@Test
	public void adsArePreloadedCheckedShownAndHidden() throws Exception {
		launchWithWebView();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ads"));

		activity.nativePreloadAd(320, 0);
		// The fields follow onAdEvent's order: slot type 0, result RESULT_READY (1), then the
		// network id.
		awaitNative("nativeOnAdEvent 0 1 1");
		// GDPR on, targeting off: not personalised
		assertTrue(logged("AdNetwork", "Request for slot type 0, width 320, personalised false"));
		// Clearing the log makes the next await see only the answer to the check, not the earlier
		// preload event.
		ShadowLog.clear();
		activity.nativeReqAdCheck(320, 0);
		awaitNative("nativeOnAdEvent 0 1 1");

		// Banner: half the width, centred, its top at 10, at the network's ratio
		activity.nativeLayoutAd(320, 10, 0.5f, 8, 4, 0);
		activity.nativeShowAd(320, 0);
		// Idling runs whatever was posted to the main thread before the view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup.MarginLayoutParams params =
				(ViewGroup.MarginLayoutParams) adOnScreen().getLayoutParams();
		assertEquals(160, params.width);
		assertEquals(25, params.height);
		assertEquals(80, params.leftMargin);
		assertEquals(10, params.topMargin);
		activity.nativeHideAd(320, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(adOnScreen());

		// Rewarded: over the whole screen until a click closes it, the reward first
		activity.nativePreloadAd(320, 2);
		awaitNative("nativeOnAdEvent 2 1 1");
		activity.nativeShowAd(320, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, adOnScreen().getLayoutParams().width);
		adOnScreen().performClick();
		awaitNative("nativeOnAdEvent 2 2 1");
		String log = ShadowLog.getLogsForTag("native").toString();
		// Positions in the log text prove that RESULT_REWARDED (3) came before RESULT_CLOSED (2).
		assertTrue(log.indexOf("nativeOnAdEvent 2 3 1") < log.indexOf("nativeOnAdEvent 2 2 1"));
		assertNull(adOnScreen());
		// Closing cleared the view, so the slot no longer reports ready, even for the same width.
		assertEquals(0, activity.adFragment.slots[2].checkAd(320));
	}

	@Test
	public void withoutWebViewAdCallsAreDropped() throws Exception {
		// The WebView feature is left off, so the calls below must be ignored rather than fail,
		// and no request may reach the ad network's log.
		launch();
		activity.nativePreloadAd(320, 0);
		activity.nativeShowAd(320, 0);
		shadowOf(Looper.getMainLooper()).idle();

		assertNull(activity.adFragment);
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("ads"));
		assertTrue(ShadowLog.getLogsForTag("AdNetwork").isEmpty());
	}

	@Test
	public void aCheckOnAnEmptySlotHandsNothingOn() throws Exception {
		launchWithWebView();
		activity.nativeReqAdCheck(320, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// A missing message proves nothing until the GL thread has run everything queued before
		// it, hence the drain.
		drainGlThread();
		assertFalse(logged("native", "nativeOnAdEvent 1 1 1"));
	}
}
