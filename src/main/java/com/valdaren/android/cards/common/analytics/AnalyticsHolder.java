/*
 * Holds the app-wide Firebase Analytics instance and the Flurry key as static fields that any
 * class can read.
 */
package com.valdaren.android.cards.common.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHolder {
	public static FirebaseAnalytics analytics;
	// Null while Flurry is off
	public static String flurryKey;
}
