// Stand-in for the Play Billing library (shrunk names): the acknowledge parameters.
package b.a.a.a;

public class a_2 {
  public String a;
  public String b;

  public a_2(Object unused) {
  }

  public String a() {
    return b;
  }
}
