// Stand-in for the Flurry Analytics SDK (not served here): logs what it would send, tag "Flurry".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
  public static void setContinueSessionMillis(long millis) {
    // Only logs; Flurry uses this as the background time before a new session.
    Log.i("Flurry", "continue session millis " + millis);
  }

  public static void init(Context context, String apiKey) {
    Log.i("Flurry", "init " + apiKey);
  }

  public static void onStartSession(Context context) {
    Log.i("Flurry", "start session");
  }

  public static void onEndSession(Context context) {
    Log.i("Flurry", "end session");
  }

  public static void logEvent(String eventId) {
    Log.i("Flurry", "event " + eventId);
  }

  public static void logEvent(String eventId, Map<String, String> parameters) {
    Log.i("Flurry", "event " + eventId + " " + parameters);
  }
}
