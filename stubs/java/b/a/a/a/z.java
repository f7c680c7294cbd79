// Stand-in for the Play Billing library (shrunk names): the SKU details parameters.
package b.a.a.a;

import java.util.List;

public class z {
  public String a;
  public List<String> b;
}
