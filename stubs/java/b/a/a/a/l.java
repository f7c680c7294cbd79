// Stand-in for the Play Billing library (shrunk names): the task that acknowledges a purchase.
package b.a.a.a;

import com.android.billingclient.api.BillingClientImpl;

import java.util.concurrent.Callable;

public class l implements Callable<Void> {
  private final BillingClientImpl client;
  private final a_2 params;
  private final b_2 listener;

  public l(BillingClientImpl client, a_2 params, b_2 listener) {
    this.client = client;
    this.params = params;
    this.listener = listener;
  }

  @Override
  public Void call() throws Exception {
    u result = v.a(client.h.acknowledgePurchase(params.a()), null);
    client.c.post(() -> listener.a(result));
    return null;
  }
}
