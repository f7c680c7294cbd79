// Stand-in for the Play Billing library: a purchase as the store reports it.
package com.android.billingclient.api;

import b.a.a.a.u;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
  private final String json;
  private final String signature;
  private final JSONObject object;

  public Purchase(String json, String signature) throws JSONException {
    this.json = json;
    this.signature = signature;
    object = new JSONObject(json);
  }

  public String getSku() {
    return object.optString("productId");
  }

  public String getPurchaseToken() {
    return object.optString("purchaseToken");
  }

  public int getPurchaseState() {
    return object.optInt("purchaseState") == 4 ? 2 : 1;
  }

  public boolean isAcknowledged() {
    // A missing acknowledged key gives false here; the library's Purchase defaults it to true.
    return object.optBoolean("acknowledged");
  }

  public String getOriginalJson() {
    return json;
  }

  public String getSignature() {
    return signature;
  }

  public static class a_2 {
    public List<Purchase> a;
    public u b;

    public a_2(u result, List<Purchase> purchases) {
      a = purchases;
      b = result;
    }
  }
}
