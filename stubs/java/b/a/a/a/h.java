// Stand-in for the Play Billing library (shrunk names): the task that consumes a purchase.
package b.a.a.a;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

public class h implements Callable<Void> {
  private final BillingClientImpl client;
  private final w params;
  private final x listener;

  public h(BillingClientImpl client, w params, x listener) {
    this.client = client;
    this.params = params;
    this.listener = listener;
  }

  @Override
  public Void call() throws Exception {
    u result = v.a(client.h.consumePurchase(params.a), null);
    client.c.post(() -> listener.a(result, params.a));
    return null;
  }
}
