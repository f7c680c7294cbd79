// Stand-in for the Play Billing library (shrunk names): logging and bundle-reading helpers.
package b.a.a.b;

import android.os.Bundle;
import android.util.Log;

import b.a.a.a.u;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class a_2 {
  public static void b(String tag, String msg) {
    Log.v(tag, msg);
  }

  public static void c(String tag, String msg) {
    Log.w(tag, msg);
  }

  public static int b(Bundle bundle, String tag) {
    if (bundle == null) {
      c(tag, "Unexpected null bundle received.");
      return 6;
    }
    return bundle.getInt("RESPONSE_CODE", 0);
  }

  public static String a(Bundle bundle, String tag) {
    return bundle == null ? "" : bundle.getString("DEBUG_MESSAGE", "");
  }

  public static List<Purchase> d(Bundle bundle) {
    List<String> data = bundle == null ? null : bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    if (data == null) {
      return null;
    }
    // A null signature list throws below; the library's helper then falls back to the single
    // INAPP_PURCHASE_DATA and INAPP_DATA_SIGNATURE strings.
    List<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
    List<Purchase> purchases = new ArrayList<>();
    for (int i = 0; i < data.size(); i++) {
      try {
        purchases.add(new Purchase(data.get(i), signatures.get(i)));
      } catch (JSONException e) {
        c("BillingClient", "Could not parse purchase: " + e);
      }
    }
    return purchases;
  }

  public static u e(Bundle bundle, String tag) {
    u.b_2 builder = u.a();
    builder.a = b(bundle, tag);
    builder.b = a(bundle, tag);
    return builder.a();
  }
}
