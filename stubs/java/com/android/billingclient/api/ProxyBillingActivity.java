// Stand-in for the Play Billing library: the activity that runs the store's purchase screen and hands back its result.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ProxyBillingActivity extends Activity {
  private ResultReceiver receiver;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Starts the buy flow on every onCreate, while the library's activity does so only when
    // savedInstanceState is null.
    receiver = getIntent().getParcelableExtra("result_receiver");
    PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
    try {
      startIntentSenderForResult(buyIntent.getIntentSender(), 100, new Intent(), 0, 0, 0);
    } catch (IntentSender.SendIntentException e) {
      receiver.send(6, null);
      finish();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    int code;
    if (data != null) {
      code = b.a.a.b.a_2.b(data.getExtras(), "ProxyBillingActivity");
    } else {
      code = resultCode == RESULT_CANCELED ? 1 : 6;
    }
    receiver.send(code, data == null ? null : data.getExtras());
    finish();
  }
}
