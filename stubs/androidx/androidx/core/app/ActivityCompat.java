/*
 * Stand-in for AndroidX's ActivityCompat, which no registry reachable here serves: the calls the
 * app makes, handed on to the framework's Activity.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /**
     * The framework call exists only from API 23; AndroidX also handles older levels.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
