// Stand-in for the Play Billing library (shrunk names): the task that asks the store for owned purchases.
package b.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;

import java.util.concurrent.Callable;

public class q implements Callable<Purchase.a_2> {
  private final BillingClientImpl client;
  private final String type;

  public q(BillingClientImpl client, String type) {
    this.client = client;
    this.type = type;
  }

  @Override
  public Purchase.a_2 call() {
    // One page only; the library repeats the call while INAPP_CONTINUATION_TOKEN is set.
    Bundle answer = client.h.getPurchases(type);
    return new Purchase.a_2(b.a.a.b.a_2.e(answer, "BillingClient"), b.a.a.b.a_2.d(answer));
  }
}
