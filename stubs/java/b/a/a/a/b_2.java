// Stand-in for the Play Billing library (shrunk names): the listener for an acknowledge.
package b.a.a.a;

public interface b_2 {
  void a(u result);
}
