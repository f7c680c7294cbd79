// Stand-in for the Play Billing library (shrunk names): the listener for SKU details.
package b.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface a0 {
  void a(u result, List<SkuDetails> details);
}
