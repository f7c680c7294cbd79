// Stand-in for Fabric (not served here): logs the kits it would start, tag "Fabric".
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
  public final Kit[] kits;

  Fabric(Kit[] kits) {
    this.kits = kits;
  }

  public static Fabric with(Fabric fabric) {
    for (Kit kit : fabric.kits) {
      Log.i("Fabric", "kit started: " + kit.getClass().getSimpleName());
    }
    return fabric;
  }

  public static class Builder {
    private Kit[] kits = new Kit[0];

    /**
     * The context is ignored; Fabric's Builder throws IllegalArgumentException on a null one.
     */
    public Builder(Context context) {
    }

    public Builder kits(Kit... kits) {
      this.kits = kits;
      return this;
    }

    public Fabric build() {
      return new Fabric(kits);
    }
  }
}
