package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

/**
 * Stand-in for Fabric (the crash-reporting service cannot be had here): notes the kit it is
 * started with and sends nothing.
 */
public class Fabric {

    public static void with(Context context, Crashlytics crashlytics) {
        Log.i("Fabric", "crash reporting stand-in, enabled=" + !crashlytics.getCore().isDisabled());
    }
}
