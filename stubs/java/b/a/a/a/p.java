// Stand-in for the Play Billing library (shrunk names): the task that gets a plain buy intent.
package b.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

public class p implements Callable<Bundle> {
  private final BillingClientImpl client;
  private final String sku;
  private final String type;

  public p(BillingClientImpl client, String sku, String type) {
    this.client = client;
    this.sku = sku;
    this.type = type;
  }

  @Override
  public Bundle call() {
    return client.h.getBuyIntent(sku, type, new Bundle());
  }
}
