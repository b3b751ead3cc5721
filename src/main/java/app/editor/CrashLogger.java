/*
 * Sends a message and a throwable to Firebase Crashlytics; the message is logged first so it
 * travels with the recorded exception.
 */
package app.editor;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashLogger {

    public static void logError(Throwable throwable, String message) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log(message);
        crashlytics.recordException(throwable);
    }
}
