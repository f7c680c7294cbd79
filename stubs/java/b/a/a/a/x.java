// Stand-in for the Play Billing library (shrunk names): the listener for a consume.
package b.a.a.a;

public interface x {
  void a(u result, String purchaseToken);
}
