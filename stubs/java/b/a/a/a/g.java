// Stand-in for the Play Billing library (shrunk names): the time-out of a SKU details request.
package b.a.a.a;

import com.android.billingclient.api.BillingClientImpl;

public class g implements Runnable {
  private final a0 listener;

  public g(BillingClientImpl client, a0 listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.a(v.o, null);
  }
}
