// Stand-in for the Crashlytics kit (not served here): a kit that Fabric starts.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Empty here, without Crashlytics' static logging methods such as logException.
 */
public class Crashlytics extends Kit {
}
