// Stand-in for the Play Billing library (shrunk names): the task that gets a buy intent for a subscription update.
package b.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

public class o implements Callable<Bundle> {
  private final BillingClientImpl client;
  private final t params;
  private final String sku;

  public o(BillingClientImpl client, t params, String sku) {
    this.client = client;
    this.params = params;
    this.sku = sku;
  }

  @Override
  public Bundle call() {
    Bundle extras = new Bundle();
    extras.putStringArrayList("skusToReplace", new ArrayList<>(Collections.singletonList(params.b)));
    return client.h.getBuyIntent(sku, "subs", extras);
  }
}
