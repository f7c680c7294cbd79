// Stand-in for the Play Billing library (shrunk names): the task that asks the store for SKU details.
package b.a.a.a;

import android.os.Bundle;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class f implements Callable<Void> {
  private final BillingClientImpl client;
  private final String type;
  private final List<String> skus;
  private final a0 listener;

  public f(BillingClientImpl client, String type, List<String> skus, a0 listener) {
    this.client = client;
    this.type = type;
    this.skus = skus;
    this.listener = listener;
  }

  @Override
  public Void call() throws Exception {
    Bundle request = new Bundle();
    // Sends every SKU in one request, while the library's client splits the list into requests of
    // at most 20 SKUs.
    request.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
    Bundle answer = client.h.getSkuDetails(type, request);
    u result = b.a.a.b.a_2.e(answer, "BillingClient");
    ArrayList<String> list = answer.getStringArrayList("DETAILS_LIST");
    List<SkuDetails> details = list == null ? null : new ArrayList<>();
    if (list != null) {
      for (String json : list) {
        details.add(new SkuDetails(json));
      }
    }
    client.c.post(() -> listener.a(result, details));
    return null;
  }
}
