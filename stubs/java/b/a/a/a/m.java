// Stand-in for the Play Billing library (shrunk names): the time-out of an acknowledge.
package b.a.a.a;

import com.android.billingclient.api.BillingClientImpl;

public class m implements Runnable {
  private final b_2 listener;

  public m(BillingClientImpl client, b_2 listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    listener.a(v.o);
  }
}
