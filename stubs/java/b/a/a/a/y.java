// Stand-in for the Play Billing library (shrunk names): the listener for the billing setup.
package b.a.a.a;

public interface y {
  void onBillingSetupFinished(u result);

  void onBillingServiceDisconnected();
}
