// Stands in for the ad network SDK, which is not rebuilt: it fills each request at once with a
// placeholder ad.
package com.valdaren.stub.adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class PlaceholderAdNetwork {
	public static final int NETWORK_ID = 1;

	// Banner width over height
	public static final float BANNER_RATIO = 320 / 50f;

	public interface Listener {
		void onAdLoaded(View ad);

		void onAdClosed();
	}

	public static void request(Context context, int slotType, int width, boolean personalised,
	                           Listener listener) {
		Log.i("AdNetwork", "Request for slot type " + slotType + ", width " + width +
				", personalised " + personalised);

		// Placeholder ad
		TextView view = new TextView(context);

		view.setText("Ad");
		view.setTextColor(Color.WHITE);
		view.setTypeface(Typeface.DEFAULT_BOLD);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(0xFF1A237E);
		// Setting the click listener also makes the view clickable. A click closes the ad.
		view.setOnClickListener(v -> listener.onAdClosed());

		// Filled at once
		listener.onAdLoaded(view);
	}
}
