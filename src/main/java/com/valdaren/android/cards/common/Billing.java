/*
 * Connects the app to Google Play in-app billing and relays purchases, SKU details and
 * subscription support to native code. Each public request is posted through the activity's
 * surfaceView and wrapped in runWhenConnected. That method runs the request at once when
 * connectionState is 2; otherwise it queues it in pendingTasks and starts binding the Play Store
 * billing service. onBillingSetupFinished drains the queue once setup reports code 0. Purchases
 * from onPurchasesUpdated or queryPurchases are filtered by verifyPurchase, an RSA signature check
 * against a key read from resources and cached in publicKey. Results return through the native
 * methods via surfaceView.queueEvent.
 */
package com.valdaren.android.cards.common;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import b.a.a.a.a0;
import b.a.a.a.a_2;
import b.a.a.a.b_2;
import b.a.a.a.c_2;
import b.a.a.a.d;
import b.a.a.a.f;
import b.a.a.a.g;
import b.a.a.a.h;
import b.a.a.a.i;
import b.a.a.a.l;
import b.a.a.a.m;
import b.a.a.a.n;
import b.a.a.a.o;
import b.a.a.a.p;
import b.a.a.a.q;
import b.a.a.a.s;
import b.a.a.a.t;
import b.a.a.a.u;
import b.a.a.a.v;
import b.a.a.a.w;
import b.a.a.a.x;
import b.a.a.a.y;
import b.a.a.a.z;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Receives setup, disconnect and purchase-update callbacks from the billing client it creates,
 * passing itself as the callback target.
 */
public class Billing implements s, y {

  /**
   * Taken from MainActivity.instance at construction, so that instance must already be set before
   * a Billing is created.
   */
  public final MainActivity activity;

  /**
   * Created once and never replaced; every request casts it to BillingClientImpl to reach its
   * state fields and request methods directly.
   */
  public final d billingClient;
  /**
   * Only 0 and 2 are assigned here: 2 lets runWhenConnected run tasks at once, and 0 makes the
   * next queued task start a fresh setup.
   */
  public int connectionState;
  /**
   * FIFO queue of requests made before setup finished; requests are appended in runWhenConnected
   * and run in order by onBillingSetupFinished.
   */
  public LinkedList<Runnable> pendingTasks;

  /**
   * Null until the first verifyPurchase that needs it, then parsed once and reused for every later
   * check.
   */
  public PublicKey publicKey;

  public Billing() {

    activity = MainActivity.instance;

    if (activity == null) {
      throw new IllegalArgumentException("Please provide a valid Context.");
    }
    // The zeros and true are passed through unchanged; this object is handed over as the listener
    // for connection and purchase events.
    billingClient = new BillingClientImpl(activity, 0, 0, true, this);
    connectionState = 0;
    pendingTasks = new LinkedList<>();
    publicKey = null;
  }

  /**
   * Only purchases in state 1 that are not yet acknowledged go on to the posted request; any other
   * purchase returns without doing anything.
   */
  public void acknowledge(Object object) {
    final Purchase purchase = (Purchase) object;

    if (purchase.getPurchaseState() != 1) {
      return;
    }

    if (purchase.isAcknowledged()) {
      return;
    }

    // Every public entry point goes through surfaceView.post before touching pendingTasks or
    // connectionState, so those fields are reached from one posted context.
    activity.surfaceView.post(()->{
      final String purchaseToken = purchase.getPurchaseToken();
      final a_2 params = new a_2(null);
      params.a = null;
      params.b = purchaseToken;

      runWhenConnected(() -> {
        // The listener ignores the outcome, so native code hears nothing about a failed
        // acknowledgement.
        b_2 listener = result -> {};

        BillingClientImpl billingService = (BillingClientImpl) billingClient;
        if (!billingService.b()) {
          listener.a(v.n);
        }
        else if (TextUtils.isEmpty(params.a())) {
          b.a.a.b.a_2.c("BillingClient", "Please provide a valid purchase token.");
          listener.a(v.i);
        }
        else if (!billingService.n) {
          listener.a(v.b_4);
        }
        else {
          // Runs l asynchronously with a 30000 ms limit, with m given as the second callback for
          // the case where the request does not complete normally.
          billingService.a(new l(billingService, params, listener), 30000L, new m(billingService, listener));
        }
      });

    });
  }

  /**
   * Builds purchase parameters from a SkuDetails and an optional SKU to replace, then validates
   * them in the same order as the checks below; each failed check reports its own code to the
   * client and stops.
   */
  public void buy(Object object, String oldSku) {

    activity.surfaceView.post(() -> {
      final t.b_2 params = new t.b_2(null);
      params.a = (SkuDetails) object;
      if (oldSku != null) {
        params.b = oldSku;
      }
      runWhenConnected(() -> {
        t buyParams = params.a();
        BillingClientImpl billingService = (BillingClientImpl) billingClient;
        if (!billingService.b()) {
          billingService.a(v.n);
          return;
        }

        // A null details gives null sku and type and a false rewarded flag, so the null-SKU check
        // below catches it first.
        SkuDetails details = buyParams.a;
        String skuType = details == null ? null : details.getType();
        String sku = details == null ? null : details.getSku();
        boolean rewarded = details != null && details.isRewarded();

        if (sku == null) {
          b.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");
          billingService.a(v.k);
          return;
        }
        if (skuType == null) {
          b.a.a.b.a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");
          billingService.a(v.l);
          return;
        }
        if (skuType.equals("subs") && !billingService.j) {
          b.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions.");
          billingService.a(v.p);
          return;
        }

        // A non-null oldSku requires the client's k support flag; without it the flow stops with
        // v.q instead of silently ignoring the replacement.
        boolean hasOldSku = buyParams.b != null;
        if (hasOldSku && !billingService.k) {
          b.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions update.");
          billingService.a(v.q);
          return;
        }
        if ((buyParams.d || buyParams.c != null || buyParams.f != null || buyParams.e != 0) && !billingService.l) {
          b.a.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
          billingService.a(v.g);
          return;
        }
        if (rewarded && !billingService.l) {
          b.a.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
          billingService.a(v.g);
          return;
        }

        b.a.a.b.a_2.b("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
        Future<?> future;
        // With the l flag every optional setting travels in one Bundle; otherwise only o, which
        // takes the replaced SKU, or the plain p request is possible.
        if (billingService.l) {
          Bundle extraParams = new Bundle();
          extraParams.putString("playBillingLibraryVersion", billingService.b_4);
          if (buyParams.c() != 0) {
            extraParams.putInt("prorationMode", buyParams.c());
          }
          if (buyParams.a() != null) {
            extraParams.putString("accountId", buyParams.a());
          }
          if (buyParams.d()) {
            extraParams.putBoolean("vr", true);
          }
          if (buyParams.b != null) {
            extraParams.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{buyParams.b})));
          }
          if (buyParams.b() != null) {
            extraParams.putString("developerId", buyParams.b());
          }
          if (billingService.n && billingService.o) {
            extraParams.putBoolean("enablePendingPurchases", true);
          }
          // details cannot be null here, because a null details would already have stopped the
          // flow at the null-SKU check.
          if (!details.a().isEmpty()) {
            extraParams.putString("skuDetailsToken", details.a());
          }
          if (rewarded) {
            extraParams.putString("rewardToken", details.b());
            if (billingService.f_3 != 0) {
              extraParams.putInt("childDirected", billingService.f_3);
            }
            if (billingService.g != 0) {
              extraParams.putInt("underAgeOfConsent", billingService.g);
            }
          }
          // API level follows the flags: n set gives 9; otherwise d set gives 7; otherwise 6. So a
          // client without n but with the vr flag asks for 7.
          int apiVersion = billingService.n ? 9 : buyParams.d() ? 7 : 6;
          future = billingService.a(new n(billingService, apiVersion, sku, skuType, extraParams), 5000L, null);
        }
        else if (hasOldSku) {
          future = billingService.a(new o(billingService, buyParams, sku), 5000L, null);
        }
        else {
          future = billingService.a(new p(billingService, sku, skuType), 5000L, null);
        }

        try {
          // Blocks the posted context for up to 5000 ms waiting for the buy-intent Bundle, on top
          // of the same limit passed to the request.
          Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
          int responseCode = b.a.a.b.a_2.b(buyIntentBundle, "BillingClient");
          String debugMessage = b.a.a.b.a_2.a(buyIntentBundle, "BillingClient");
          // A non-zero code is turned into a result object and delivered as a purchase update with
          // no purchase list instead of launching any UI.
          if (responseCode != 0) {
            b.a.a.b.a_2.c("BillingClient", "Unable to buy item, Error response code: " + responseCode);
            u.b_2 builder = u.a();
            builder.a = responseCode;
            builder.b = debugMessage;
            u result = builder.a();
            billingService.d.a().onPurchasesUpdated(result, null);
            return;
          }
          // The Play Store PendingIntent is launched through ProxyBillingActivity, which reports
          // its outcome to the client's result receiver q.
          Intent intent = new Intent(activity, ProxyBillingActivity.class);
          intent.putExtra("result_receiver", billingService.q);
          intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
          activity.startActivity(intent);
        }
        catch (TimeoutException | CancellationException e) {
          b.a.a.b.a_2.c("BillingClient", "Time out while launching billing flow: ; for sku: " + sku + "; try to reconnect");
          billingService.a(v.o);
          return;
        }
        catch (Exception e) {
          b.a.a.b.a_2.c("BillingClient", "Exception while launching billing flow: ; for sku: " + sku + "; try to reconnect");
          billingService.a(v.n);
          return;
        }
      });
    });
  }

  /**
   * Gated exactly like acknowledge, so an already acknowledged purchase is never consumed by this
   * method.
   */
  public void consume(Object object) {
    final Purchase purchase = (Purchase) object;

    if (purchase.getPurchaseState() != 1) {
      return;
    }

    if (purchase.isAcknowledged()) {
      return;
    }

    activity.surfaceView.post(()->{
      final String purchaseToken = purchase.getPurchaseToken();
      final w params = new w(null);
      params.a = purchaseToken;
      params.b = null;

      runWhenConnected(() -> {
        x listener = (result, token) -> {};

        BillingClientImpl billingService = (BillingClientImpl) billingClient;
        if (!billingService.b()) {
          listener.a(v.n, null);
        }
        else {
          // Consumption runs via h under a 30000 ms limit with i as the fallback callback; the
          // empty listener discards both the result and the token.
          billingService.a(new h(billingService, params, listener), 30000L, new i(billingService, listener));
        }
      });

    });
  }

  @Override
  public void onBillingServiceDisconnected() {
    // Only resets the state; queued or future tasks will trigger a new setup the next time
    // runWhenConnected sees state 0.
    connectionState = 0;
  }

  /**
   * Any code other than 0 leaves connectionState and the queue untouched, so waiting tasks stay
   * queued until a later successful setup.
   */
  @Override
  public void onBillingSetupFinished(u result) {
    int responseCode = result.a;

    switch (responseCode) {
      case 0: {
        connectionState = 2;
        // pollFirst empties the queue in FIFO order; because state is already 2, a task that calls
        // runWhenConnected again runs immediately instead of re-queuing.
        for (;;) {
          Runnable pending = pendingTasks.pollFirst();
          if (pending == null) {
            break;
          }
          else {
            pending.run();
          }
        }
        break;
      }
    }
  }

  /**
   * A null purchase list, as sent with a failed buy, produces no native callback at all.
   */
  @Override
  public void onPurchasesUpdated(u result, List<Purchase> purchases) {
    if (purchases == null) {
      return;
    }

    // Removing through the ListIterator drops unverified purchases from the caller's list in place
    // without a ConcurrentModificationException.
    for (ListIterator<Purchase> iter = purchases.listIterator(); iter.hasNext();) {
      Purchase purchase = iter.next();

      if (!verifyPurchase(purchase)) {
        iter.remove();
      }
    }

    // hand the result to native code
    activity.surfaceView.queueEvent(() -> onPurchases(result.a, purchases.toArray(new Purchase[0]), false));
  }

  /**
   * Returns true only when the Base64 signature verifies against the purchase's original JSON with
   * SHA1withRSA, except for test SKUs.
   */
  private boolean verifyPurchase(Purchase purchase) {
    boolean isVerified = false;
    String sku = purchase.getSku();

    // test SKUs skip signature verification
    if (sku.startsWith("android.test.")) {
      return true;
    }

    // A missing RSA provider or a key that is not valid X.509 data throws a RuntimeException here,
    // rather than letting all purchases fail verification.
    if (publicKey == null) {
      String encodedPublicKey = activity.getString(ResourceStrings.gplay_pubkey);

      try {
        byte[] decodedKey = Base64.decode(encodedPublicKey, 0);

        KeyFactory keyFactory = null;
        keyFactory = KeyFactory.getInstance("RSA");
        publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
      }
      catch (NoSuchAlgorithmException e) {
        throw new RuntimeException(e);
      }
      catch (InvalidKeySpecException e) {
        throw new RuntimeException(e);
      }
    }

    PublicKey publicKey = this.publicKey;

    String signedData = purchase.getOriginalJson();
    String signature = purchase.getSignature();


    byte[] decodedSignature;
    // A signature that is not valid Base64 leaves decodedSignature null, so the method returns
    // false.
    try {
      decodedSignature = Base64.decode(signature, Base64.DEFAULT);
    }
    catch (IllegalArgumentException ex) {
      decodedSignature = null;
    }

    // An unusable key or a malformed signature is treated as unverified; only a missing
    // SHA1withRSA algorithm escapes as an exception.
    if (decodedSignature != null) {
      try {
        Signature sig = Signature.getInstance("SHA1withRSA");
        sig.initVerify(publicKey);
        sig.update(signedData.getBytes());
        isVerified = sig.verify(decodedSignature);
      }
      catch (NoSuchAlgorithmException e) {
        throw new RuntimeException(e);
      }
      catch (InvalidKeyException e) {
        isVerified = false;
      }
      catch (SignatureException e) {
        isVerified = false;
      }
    }

    return isVerified;
  }

  /**
   * skus and skuTypes are parallel arrays, and skus must hold at least one entry because the first
   * element is read.
   */
  public void query(int[] skuTypes, String[] skus, long requestId) {

    activity.surfaceView.post(()->{

      StringBuilder sb = new StringBuilder();
      sb.append("skus: ");
      sb.append(skus.length);
      sb.append(" ");
      sb.append(skus[0]);
      String s = sb.toString();

      // Only SKUs whose type code is 0, the index of "inapp", are requested here; SkuQueryRunnable
      // receives that result along with the full arrays and requestId.
      ArrayList<String> skuSubset = filterSkusByType(skus, skuTypes, 0);
      querySkuDetails(0, skuSubset, new SkuQueryRunnable(this, skus, skuTypes, requestId));

    });

  }

  /**
   * skuTypes is a bit mask over the indexes of Billing.skuTypes: 1 queries "inapp", 2 queries
   * "subs", and 3 queries both.
   */
  public void queryPurchases(int skuTypes) {

    activity.surfaceView.post(() -> runWhenConnected(() -> {
      // One slot per SKU type; slots whose bit is clear stay null and are skipped when results are
      // merged.
      Purchase.a_2[] purchases = new Purchase.a_2[Billing.skuTypes.length];

      for (int skuType = 0, skuTypeCount = Billing.skuTypes.length; skuType != skuTypeCount; ++skuType) {
        if ((skuTypes & (1 << skuType)) == 0) {
          continue;
        }

        BillingClientImpl billingService = (BillingClientImpl) billingClient;
        String skuTypeName = Billing.skuTypes[skuType];
        Purchase.a_2 result;
        if (!billingService.b()) {
          result = new Purchase.a_2(v.n, null);
        }
        else if (TextUtils.isEmpty(skuTypeName)) {
          b.a.a.b.a_2.c("BillingClient", "Please provide a valid SKU type.");
          result = new Purchase.a_2(v.f, null);
        }
        else {
          // Each selected type is fetched synchronously with a 5000 ms wait, so two types can
          // block the posted context for up to 10 seconds.
          Future<?> future = billingService.a(new q(billingService, skuTypeName), 5000L, null);
          try {
            result = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
          }
          catch (TimeoutException | CancellationException e) {
            result = new Purchase.a_2(v.o, null);
          }
          catch (Exception e) {
            result = new Purchase.a_2(v.j, null);
          }
        }

        purchases[skuType] = result;
      }

      activity.surfaceView.queueEvent(()->{

      // Reports the first non-zero code among the queried types, or 0 when every queried type
      // succeeded; for example, codes 0 and 6 give 6.
      int responseCode = 0;
      for (Purchase.a_2 e : purchases) {
        if (e == null) {
          continue;
        }
        if ((responseCode = e.b.a) != 0) {
          break;
        }
      }

      ArrayList<Purchase> coercedPurchases = new ArrayList<>();
      // Purchases from all queried types are merged, and only those passing verifyPurchase reach
      // native code.
      for (Purchase.a_2 e : purchases) {
        if (e == null) {
          continue;
        }
        if (e.a == null) {
          continue;
        }
        for (Purchase purchase : e.a) {
          if (verifyPurchase(purchase)) {
            coercedPurchases.add(purchase);
          }
        }
      }

      Purchase[] array = coercedPurchases.toArray(new Purchase[0]);
      // true marks these purchases as a full query result, as opposed to the false sent from
      // onPurchasesUpdated.
      onPurchases(responseCode, array, true);
    });
    }));
  }

  /**
   * The feature is fixed to "subscriptions", so the default branch is never reached; native code
   * gets true only when the chosen result carries code 0.
   */
  public void querySubsSupport(long requestId) {

    activity.surfaceView.post(()->runWhenConnected(()->{
          BillingClientImpl billingService = (BillingClientImpl) billingClient;
          final u result;
          if (!billingService.b()) {
            result = v.n;
          }
          else {
            String feature = "subscriptions";
            switch (feature) {
              case "subscriptions":
                result = billingService.j ? v.m : v.h;
                break;
              default:
                b.a.a.b.a_2.c("BillingClient", "Unsupported feature: " + feature);
                result = v.r;
                break;
            }
          }

          activity.surfaceView.queueEvent(()->onSubsSupport(requestId, result.a == 0));
        }
    ));
  }

  /**
   * Must run in the posted context, since it mutates pendingTasks and may call
   * onBillingSetupFinished synchronously.
   */
  public final void runWhenConnected(Runnable task) {
    if (connectionState == 2) {
      task.run();
    }
    else {
      pendingTasks.addLast(task);
      // Only state 0 starts setup; the task was queued first, so a synchronous setup result can
      // run it immediately.
      if (connectionState == 0) {
        BillingClientImpl billingService = (BillingClientImpl) billingClient;
        // A client that is already ready skips binding and reports through onBillingSetupFinished,
        // which drains the queue only if the result code is 0.
        if (billingService.b()) {
          b.a.a.b.a_2.b("BillingClient", "Service connection is valid. No need to re-initialize.");
          onBillingSetupFinished(v.m);
          return;
        }
        // Client state 1 means a connection is already in progress and 3 means the client is
        // closed, as the log messages state; neither starts a new bind.
        int clientState = billingService.a;
        if (clientState == 1) {
          b.a.a.b.a_2.c("BillingClient", "Client is already in the process of connecting to billing service.");
          onBillingSetupFinished(v.d);
          return;
        }
        if (clientState == 3) {
          b.a.a.b.a_2.c("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
          onBillingSetupFinished(v.n);
          return;
        }

        // Marks the client as connecting before binding, and the failure path below resets it to 0
        // so a later call can try again.
        billingService.a = 1;
        c_2 broadcastManager = billingService.d;
        c_2.b_2 receiver = broadcastManager.b_4;
        Context context = broadcastManager.a;
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // The receiver flag keeps the purchase-update receiver from being registered twice when
        // setup is retried.
        if (!receiver.b_4) {
          context.registerReceiver(broadcastManager.b_4, filter);
          receiver.b_4 = true;
        }
        b.a.a.b.a_2.b("BillingClient", "Starting in-app billing setup.");
        // The connection object is created with this Billing as its argument, and completion of a
        // successful bind is left to it.
        billingService.i = billingService.new f(this, null);

        // bind explicitly to the Play Store billing service
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        // Binding targets only a resolved service inside the com.android.vending package; any
        // other resolved package is rejected before binding.
        List<ResolveInfo> services = billingService.e.getPackageManager().queryIntentServices(intent, 0);
        if (services != null && !services.isEmpty()) {
          ResolveInfo info = services.get(0);
          ServiceInfo serviceInfo = info.serviceInfo;
          if (serviceInfo != null) {
            String packageName = serviceInfo.packageName;
            String className = info.serviceInfo.name;
            if ("com.android.vending".equals(packageName) && className != null) {
              ComponentName component = new ComponentName(packageName, className);
              Intent explicitIntent = new Intent(intent);
              explicitIntent.setComponent(component);
              explicitIntent.putExtra("playBillingLibraryVersion", billingService.b_4);
              // A successful bindService returns at once, while a refused bind falls through to
              // the shared failure path below.
              if (billingService.e.bindService(explicitIntent, billingService.i, Context.BIND_AUTO_CREATE)) {
                Log.isLoggable("BillingClient", Log.VERBOSE);
                return;
              }
              b.a.a.b.a_2.c("BillingClient", "Connection to Billing service is blocked.");
            }
            else {
              b.a.a.b.a_2.c("BillingClient", "The device doesn't have valid Play Store.");
            }
          }
        }
        // Reached when no service resolves, the package does not match, or binding is refused;
        // each case resets the client and reports v.c.
        billingService.a = 0;
        Log.isLoggable("BillingClient", Log.VERBOSE);
        onBillingSetupFinished(v.c);
      }
    }
  }

  /**
   * skuTypeIndex selects from Billing.skuTypes, so it must be 0 or 1.
   */
  public final void querySkuDetails(int skuTypeIndex, ArrayList<String> skuList, a0 listener) {
    // An empty list answers at once with code 0 and an empty details list, without connecting to
    // the service.
    if (skuList.isEmpty()) {
      u.b_2 builder = u.a();
      builder.a = 0;
      listener.a(builder.a(), new ArrayList<>());
      return;
    }
    String skuType = Billing.skuTypes[skuTypeIndex];

    z params = new z();
    params.a = skuType;
    // Copies the caller's list, so later changes to skuList do not affect the queued request.
    params.b = new ArrayList<>(skuList);

    runWhenConnected(()->{

          BillingClientImpl billingService = (BillingClientImpl) billingClient;

      if (!billingService.b()) {
        listener.a(v.n, null);
        return;
      }
      String skuTypeName = params.a;
          List<String> skusList = params.b;
      if (TextUtils.isEmpty(skuTypeName)) {
        b.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU type can't be empty.");
        listener.a(v.f, null);
        return;
      }
      if (skusList == null) {
        b.a.a.b.a_2.c("BillingClient", "Please fix the input params. The list of SKUs can't be empty.");
        listener.a(v.e, null);
        return;
      }

      // Runs f under a 30000 ms limit with g as the fallback callback; either one delivers the
      // result to the listener.
      billingService.a(new f(billingService, skuTypeName, skusList, listener), 30000L, new g(billingService, listener));

    });
  }

  /**
   * Keeps SKUs whose parallel type code equals skuType; for skus {"a","b","c"} and types {0,1,0}
   * with skuType 0 it returns ["a","c"]. skuTypes must be at least as long as skus.
   */
  public final ArrayList<String> filterSkusByType(String[] skus, int[] skuTypes, int skuType) {
    ArrayList<String> skuSubset = new ArrayList<>();
    for (int i = 0; i < skus.length; ++i) {
      if (skuTypes[i] == skuType) {
        skuSubset.add(skus[i]);
      }
    }
    return skuSubset;
  }

  /**
   * Implemented in native code, and reached only through surfaceView.queueEvent calls in this
   * class.
   */
  public final native void onPurchases(int responseCode, Purchase[] purchases, boolean fromQueryPurchases);
  public final native void onSubsSupport(long requestId, boolean isSupported);
  public final native void onSkuDetails(int responseCode, SkuDetails[] skusWithSkuDetails, long requestId);

  /**
   * Index order matters: the position of each name is both its bit in queryPurchases masks and its
   * type code in filterSkusByType and querySkuDetails.
   */
  public static final String[] skuTypes = { "inapp", "subs" };
}
