/*
 * Gives the Application, cast to App, from any Context, and tells whether the device has a
 * WebView, which showing ads depends on.
 */
package com.valdaren.android.cards.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class App extends Application {
	public static App get(Context context) {
		// The cast throws ClassCastException unless the application object is an App.
		return (App) context.getApplicationContext();
	}

	/**
	 * Ad networks render in a WebView, so ads can be shown only on a device that has one.
	 */
	public boolean canShowAds() {
		return getPackageManager().hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
	}
}
