// Stand-in for the Bugsnag error reporting SDK (the served 4.x has no start()): it reports
// nothing to any service and writes each notified error to the log.
package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

public class Bugsnag {

    private static boolean started;

    public static void start(Context context) {
        started = true;
    }

    public static void notify(Throwable error) {
        Log.w("Bugsnag", (started ? "" : "(not started) ") + error, error);
    }
}
