// Stand-in for the Play Billing library: the billing client, bound to the store's billing service.
package com.android.billingclient.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import b.a.a.a.c_2;
import b.a.a.a.d;
import b.a.a.a.s;
import b.a.a.a.u;
import b.a.a.a.v;
import b.a.a.a.y;

import com.android.vending.billing.StoreBillingService;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BillingClientImpl extends d {
  public int a;
  public String b_4 = "3.0.0";
  public final Handler c = new Handler(Looper.getMainLooper());
  public c_2 d;
  public Context e;
  public int f_3;
  public int g;
  public StoreBillingService h;
  public f i;
  public boolean j;
  public boolean k;
  public boolean l;
  public boolean n;
  public boolean o;
  public ResultReceiver q;
  private final ExecutorService p = Executors.newCachedThreadPool();

  public BillingClientImpl(Context context, int childDirected, int underAgeOfConsent, boolean enablePendingPurchases, s listener) {
    e = context;
    f_3 = childDirected;
    g = underAgeOfConsent;
    o = enablePendingPurchases;
    d = new c_2(context, listener);
    q = new ResultReceiver(c) {
      @Override
      protected void onReceiveResult(int resultCode, Bundle resultData) {
        u.b_2 builder = u.a();
        builder.a = resultCode;
        builder.b = b.a.a.b.a_2.a(resultData, "BillingClient");
        d.a().onPurchasesUpdated(builder.a(), b.a.a.b.a_2.d(resultData));
      }
    };
  }

  public boolean b() {
    return a == 2 && h != null;
  }

  public Future<?> a(Callable<?> task, long timeoutMillis, Runnable onTimeout) {
    Future<?> future = p.submit(task);
    if (onTimeout != null) {
      c.postDelayed(() -> {
        if (!future.isDone()) {
          future.cancel(true);
          onTimeout.run();
        }
      }, timeoutMillis);
    }
    return future;
  }

  public void a(u result) {
    d.a().onPurchasesUpdated(result, null);
  }

  public class f implements ServiceConnection {
    private final y listener;

    public f(y listener, Object unused) {
      this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      // The binder is cast straight to the local service and setup always reports OK, while the
      // library's client first asks the store which billing API versions it supports and can
      // report billing unavailable.
      h = (StoreBillingService) binder;
      j = h.isBillingSupported("subs") == 0;
      k = j;
      l = true;
      n = true;
      a = 2;
      listener.onBillingSetupFinished(v.m);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      h = null;
      a = 0;
      listener.onBillingServiceDisconnected();
    }
  }
}
