// Stand-in for the Play Billing library (shrunk names): the receiver of the store's purchase broadcasts.
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class c_2 {
  public final Context a;
  public final b_2 b_4;
  private final s c;

  public c_2(Context context, s listener) {
    a = context;
    c = listener;
    b_4 = new b_2();
  }

  public s a() {
    return c;
  }

  public class b_2 extends BroadcastReceiver {
    public boolean b_4;

    @Override
    public void onReceive(Context context, Intent intent) {
      Bundle extras = intent.getExtras();
      a().onPurchasesUpdated(b.a.a.b.a_2.e(extras, "BillingBroadcastManager"), b.a.a.b.a_2.d(extras));
    }
  }
}
