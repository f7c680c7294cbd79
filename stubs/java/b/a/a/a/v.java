// Stand-in for the Play Billing library (shrunk names): the shared billing results.
package b.a.a.a;

/**
 * Shared billing results, each built once when the class loads by passing a response code and
 * message through the result builder, so every caller gets the same instances.
 */
public class v {
  public static final u m = a(0, "OK.");
  public static final u n = a(-1, "Service disconnected.");
  public static final u o = a(-3, "Timeout communicating with service.");
  public static final u c = a(3, "Billing service unavailable on device.");
  public static final u j = a(6, "An internal error occurred.");
  public static final u b_4 = a(-2, "Client does not support acknowledge.");
  public static final u g = a(-2, "Client does not support extra params.");
  public static final u h = a(-2, "Client does not support subscriptions.");
  public static final u p = a(-2, "Client does not support subscriptions.");
  public static final u q = a(-2, "Client does not support subscription update.");
  public static final u d = a(5, "Client is already connecting.");
  public static final u e = a(5, "SKU list can't be null.");
  public static final u f = a(5, "SKU type can't be empty.");
  public static final u i = a(5, "Invalid purchase token.");
  public static final u k = a(5, "SKU can't be null.");
  public static final u l = a(5, "SKU type can't be null.");
  public static final u r = a(5, "Unknown feature.");

  static u a(int code, String message) {
    u.b_2 builder = u.a();
    builder.a = code;
    builder.b = message;
    return builder.a();
  }
}
