// Stand-in for the Play Billing library (shrunk names): the listener for purchase updates.
package b.a.a.a;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface s {
  void onPurchasesUpdated(u result, List<Purchase> purchases);
}
