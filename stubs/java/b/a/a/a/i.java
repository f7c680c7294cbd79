// Stand-in for the Play Billing library (shrunk names): the time-out of a consume.
package b.a.a.a;

import com.android.billingclient.api.BillingClientImpl;

public class i implements Runnable {
  private final x listener;

  public i(BillingClientImpl client, x listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.a(v.o, null);
  }
}
