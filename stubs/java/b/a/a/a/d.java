// Stand-in for the Play Billing library (shrunk names): the billing client type.
package b.a.a.a;

public abstract class d {
}
