// Stand-in for the Play Billing library (shrunk names): the buy flow parameters.
package b.a.a.a;

import com.android.billingclient.api.SkuDetails;

/**
 * Buy flow parameters; its builder copies only the SKU details and the replaced SKU, leaving the
 * other fields at Java defaults.
 */
public class t {
  public SkuDetails a;
  public String b;
  public String c;
  public boolean d;
  public int e;
  public String f;

  public String a() {
    return c;
  }

  public String b() {
    return f;
  }

  public int c() {
    return e;
  }

  public boolean d() {
    return d;
  }

  public static class b_2 {
    public SkuDetails a;
    public String b;

    public b_2(Object unused) {
    }

    public t a() {
      t params = new t();
      params.a = a;
      params.b = b;
      return params;
    }
  }
}
