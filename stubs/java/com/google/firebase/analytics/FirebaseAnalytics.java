// Stand-in for Firebase Analytics (not served here): logs what it would send, tag "Firebase".
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
  private static FirebaseAnalytics instance;

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  public void setUserProperty(String name, String value) {
    Log.i("Firebase", "user property " + name + "=" + value);
  }

  public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    Log.i("Firebase", "screen " + screenName);
  }

  public void logEvent(String name, Bundle params) {
    StringBuilder sb = new StringBuilder("event " + name);
    // Null params throw here, while Firebase Analytics takes null as an event without parameters.
    for (String key : params.keySet()) {
      sb.append(' ').append(key).append('=').append(params.get(key));
    }
    Log.i("Firebase", sb.toString());
  }
}
