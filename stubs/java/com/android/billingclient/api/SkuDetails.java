// Stand-in for the Play Billing library: the details of a SKU as the store reports them.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
  private final JSONObject object;

  public SkuDetails(String json) throws JSONException {
    // The library's price, title and original JSON getters are absent here.
    object = new JSONObject(json);
  }

  public String getSku() {
    return object.optString("productId");
  }

  public String getType() {
    return object.optString("type");
  }

  public boolean isRewarded() {
    return !b().isEmpty();
  }

  public String a() {
    return object.optString("skuDetailsToken");
  }

  public String b() {
    return object.optString("rewardToken");
  }
}
