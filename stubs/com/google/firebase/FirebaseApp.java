// Stand-in for Firebase (not served here): initialising only notes it in the Android log.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        Log.i("FirebaseApp", "crash reporting is not served; errors go to the Android log");
        return new FirebaseApp();
    }
}
