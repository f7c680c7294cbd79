// Stand-in for the Play Billing library (shrunk names): the consume parameters.
package b.a.a.a;

public class w {
  public String a;
  public String b;

  public w(Object unused) {
  }
}
