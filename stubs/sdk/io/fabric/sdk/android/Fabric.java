/*
 * Stand-in for the Fabric SDK (crash reporting), which can't be had here: Fabric.with starts no
 * kit and reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
