// Stand-in for the Play Billing library (shrunk names): the result of a billing call.
package b.a.a.a;

public class u {
  public int a;
  public String b;

  public static b_2 a() {
    return new b_2();
  }

  public static class b_2 {
    public int a;
    public String b;

    public u a() {
      u result = new u();
      result.a = a;
      result.b = b;
      return result;
    }
  }
}
