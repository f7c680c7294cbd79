// Stand-in for the Play Store's in-app billing service: answers unpaid (holds no purchase until a test adds one); tests register it under package com.android.vending.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBillingService extends Binder {
  private final Context context;
  private final List<String> types;
  private final List<String[]> purchases = new ArrayList<>();

  public StoreBillingService(Context context, String... supportedTypes) {
    this.context = context;
    types = Arrays.asList(supportedTypes);
  }

  /**
   * Takes no API version or package name, unlike the store's isBillingSupported.
   */
  public synchronized int isBillingSupported(String type) {
    return types.contains(type) ? 0 : 3;
  }

  /**
   * Each detail carries only productId, type and skuDetailsToken, without the price and title the
   * store sends.
   */
  public synchronized Bundle getSkuDetails(String type, Bundle request) {
    Bundle answer = new Bundle();
    int code = isBillingSupported(type);
    answer.putInt("RESPONSE_CODE", code);
    if (code != 0) {
      return answer;
    }
    ArrayList<String> details = new ArrayList<>();
    for (String sku : request.getStringArrayList("ITEM_ID_LIST")) {
      details.add(new JSONObject(Map.of("productId", sku, "type", type, "skuDetailsToken", "details-" + sku)).toString());
    }
    answer.putStringArrayList("DETAILS_LIST", details);
    return answer;
  }

  public synchronized Bundle getBuyIntent(String sku, String type, Bundle extras) {
    Bundle answer = new Bundle();
    int code = isBillingSupported(type);
    answer.putInt("RESPONSE_CODE", code);
    if (code != 0) {
      return answer;
    }
    Intent intent = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
        .putExtra("sku", sku).putExtra("type", type);
    answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    return answer;
  }

  public synchronized Bundle getPurchases(String type) {
    ArrayList<String> data = new ArrayList<>();
    ArrayList<String> signatures = new ArrayList<>();
    for (String[] purchase : purchases) {
      if (purchase[0].equals(type)) {
        data.add(purchase[1]);
        signatures.add(purchase[2]);
      }
    }
    Bundle answer = new Bundle();
    // No INAPP_PURCHASE_ITEM_LIST or INAPP_CONTINUATION_TOKEN is returned, unlike the store's
    // getPurchases answer.
    answer.putInt("RESPONSE_CODE", isBillingSupported(type));
    answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
    answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
    return answer;
  }

  public synchronized int consumePurchase(String token) throws JSONException {
    for (int i = 0; i < purchases.size(); i++) {
      if (new JSONObject(purchases.get(i)[1]).optString("purchaseToken").equals(token)) {
        purchases.remove(i);
        return 0;
      }
    }
    return 8;
  }

  public synchronized int acknowledgePurchase(String token) throws JSONException {
    for (String[] purchase : purchases) {
      JSONObject json = new JSONObject(purchase[1]);
      if (json.optString("purchaseToken").equals(token)) {
        purchase[1] = json.put("acknowledged", true).toString();
        return 0;
      }
    }
    return 8;
  }

  // Only a test calls this, to give the store a purchase to hold.
  public synchronized void addPurchase(String type, String json, String signature) {
    purchases.add(new String[] {type, json, signature});
  }
}
