// Stand-in for the Play Billing library (shrunk names): the task that gets a buy intent with extra parameters.
package b.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

public class n implements Callable<Bundle> {
  private final BillingClientImpl client;
  private final String sku;
  private final String type;
  private final Bundle extras;

  public n(BillingClientImpl client, int apiVersion, String sku, String type, Bundle extras) {
    this.client = client;
    this.sku = sku;
    this.type = type;
    this.extras = extras;
  }

  @Override
  public Bundle call() {
    return client.h.getBuyIntent(sku, type, extras);
  }
}
