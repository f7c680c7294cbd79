// Stand-in for Fabric's kit type (Fabric is not served here).
package io.fabric.sdk.android;

/**
 * Empty here; Fabric's Kit declares abstract getVersion, getIdentifier and doInBackground.
 */
public abstract class Kit {
}
